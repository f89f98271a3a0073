/*
 * Shows a PDF one page per pager item. Each page view is inflated with a page label and a spinner.
 * The page bitmap is rendered from the MuPDFCore on a background thread and set on the main
 * thread. The first page created fixes a size fitted from page 0 and resizes the container to it,
 * and every later page renders at that size. Each page view keeps its render subscription in its
 * tag so destroyItem can dispose it.
 */
package com.callerix.cloudclassroom.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.pdf.MuPDFCore;

import io.reactivex.Observable;

public class PdfPagerAdapter extends PagerAdapter {

    private MuPDFCore pdfCore;
    /**
     * Width and height fitted from page 0 into the container. It is null until the first
     * instantiateItem, then reused for every page.
     */
    private int[] fittedSize;

    public PdfPagerAdapter() {
    }

    public PdfPagerAdapter(MuPDFCore pdfCore) {
        this.pdfCore = pdfCore;
    }

    @Override
    public int getCount() {
        // With no core the count is 0, so the pager has no pages to instantiate.
        return pdfCore == null ? 0 : pdfCore.countPages();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The tag is the render subscription set in instantiateItem. Disposing it keeps a late
        // bitmap from being delivered to a view that is being removed.
        Object tag = ((View) object).getTag();
        if (tag instanceof io.reactivex.disposables.Disposable) {
            ((io.reactivex.disposables.Disposable) tag).dispose();
        }
        container.removeView(((View) object));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pdf, null);
        final ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView tvNumber = (TextView) v.findViewById(R.id.tv_pageNumber);
        final ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb);

        pb.setVisibility(View.VISIBLE);
        // The label is one-based, e.g. position 0 of 12 pages shows "1/12".
        tvNumber.setText((position + 1) + "/" + getCount());
        if (fittedSize == null) {
            PointF size = pdfCore.getPageSize(0);
            // Uses the container's measured size, so the container must already have been
            // measured. The fitted result is then written back as the container's own width and
            // height.
            fittedSize = DisplayUtil.scaleToFit(container.getMeasuredWidth(), container.getMeasuredHeight(), (int) size.x, (int) size.y);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = fittedSize[0];
            params.height = fittedSize[1];
            container.setLayoutParams(params);
        }
        final int width = fittedSize[0];
        final int height = fittedSize[1];
        // Renders on the computation scheduler and switches to the main thread, where the image is
        // set and the spinner hidden.
        io.reactivex.disposables.Disposable disposable = Observable.just(container).map(new io.reactivex.functions.Function<View, Bitmap>() {
            @Override
            public Bitmap apply(View view) {
                return pdfCore.drawPage1(position, width, height, 0, 0, width, height, 0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                        pb.setVisibility(View.GONE);
                    }
                });
        v.setTag(disposable);
        container.addView(v);
        return v;
    }

    public void setPdfCore(MuPDFCore pdfCore) {
        this.pdfCore = pdfCore;
        notifyDataSetChanged();
    }
}
