/*
 * Lists PDF pages in a RecyclerView, one item per page, with the page label hidden. The first
 * holder created fixes a size for all items: the parent's measured width, and a height taken from
 * page 0's aspect ratio. Binding clears the old bitmap and cancels any render still running for
 * that holder. It then starts a new render on the io scheduler and stores the subscription in the
 * item view's tag, and the bitmap is set on the main thread. An optional listener receives the
 * bound position when an item is clicked.
 */
package com.callerix.cloudclassroom.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.pdf.MuPDFCore;

import io.reactivex.Observable;

public class PdfRecyclerAdapter extends RecyclerView.Adapter {

    private MuPDFCore pdfCore;
    private int[] fittedSize;
    private OnPageClickListener listener;

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public PdfRecyclerAdapter() {
    }

    public PdfRecyclerAdapter(MuPDFCore pdfCore) {
        this.pdfCore = pdfCore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf, null);
        views.findViewById(R.id.tv_pageNumber).setVisibility(View.GONE);
        if (fittedSize == null) {
            PointF size = pdfCore.getPageSize(0);
            float ratio = size.x * 1 / size.y;
            // Computed once. E.g. a 600×800 page in a 1080-wide parent gives a ratio of 0.75 and
            // an item size of 1080×1440.
            fittedSize = new int[]{parent.getMeasuredWidth(), (int) (parent.getMeasuredWidth() / ratio)};
            Logger.logError(fittedSize[0], fittedSize[1]);
        }
        views.setLayoutParams(new ViewGroup.LayoutParams(fittedSize[0], fittedSize[1]));
        return new RecyclerView.ViewHolder(views) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The listener is read at bind time, so one set later only reaches holders bound after it.
        // The position passed on click is the one captured at this bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPageClick(position);
                }
            });
        }
        final ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);
        final ProgressBar pb = (ProgressBar) holder.itemView.findViewById(R.id.pb);

        // Clearing first keeps a recycled holder from showing its previous page until the new
        // bitmap arrives.
        img.setImageBitmap(null);
        pb.setVisibility(View.VISIBLE);
        // A render from an earlier bind of this holder may still be running. Disposing it stops
        // that render from overwriting this page's bitmap.
        Object previous = holder.itemView.getTag();
        if (previous instanceof io.reactivex.disposables.Disposable) {
            ((io.reactivex.disposables.Disposable) previous).dispose();
        }
        io.reactivex.disposables.Disposable disposable = Observable.just(holder).map(new io.reactivex.functions.Function<RecyclerView.ViewHolder, Bitmap>() {
            @Override
            public Bitmap apply(RecyclerView.ViewHolder viewHolder) {
                // Drawn at the fitted size, not the holder's measured size, because a freshly
                // bound holder may not be measured yet. The page index is the position the holder
                // was bound to.
                return pdfCore.drawPage1(position, fittedSize[0], fittedSize[1], 0, 0, fittedSize[0], fittedSize[1], 0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                        pb.setVisibility(View.GONE);
                    }
                });
        // Kept so that the next bind of this holder can cancel this render.
        holder.itemView.setTag(disposable);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // With no core there are no items, so onCreateViewHolder's use of pdfCore is not reached.
        return pdfCore == null ? 0 : pdfCore.countPages();
    }

    public void setPdfCore(MuPDFCore pdfCore) {
        this.pdfCore = pdfCore;
        notifyDataSetChanged();
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
