/*
 * Shows each page of a document opened in a MuPDFCore1 as one list row, with the page count taken
 * from the core. Every row is sized to the parent view's width and scaled to the page's aspect
 * ratio. A progress bar shows until an AsyncTask finishes drawing the page bitmap in the
 * background. The parent view must already be laid out, because its width sets the row size.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.pdf.MuPDFCore1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PdfAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private MuPDFCore1 core;
    private View parentView;

    public PdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore1 core, View parentView) {
        this.mLayoutInflater = mLayoutInflater;
        this.core = core;
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        // Items are just page indexes.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call starts a new background render, including calls that rebind a recycled row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PointF pageSize = core.getPageSize(position);
        int width = parentView.getWidth();
        // Keeps the page's aspect ratio: a 595 by 842 page at a width of 1080 gives 842 * 1080 /
        // 595 = 1528.3, which is truncated to 1528.
        int height = (int) (pageSize.y * width / pageSize.x);
        holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Tags the image with its page so that a late render can tell whether the row has been
        // recycled.
        holder.iv.setTag(position);
        // Shows the spinner and hides the old bitmap until this page's render arrives.
        holder.pb.setVisibility(View.VISIBLE);
        holder.iv.setVisibility(View.INVISIBLE);

        AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Recomputes the size on the worker thread and draws the whole page at that size.
                PointF pageSize = core.getPageSize(position);
                int width = parentView.getWidth();
                int height = (int) (pageSize.y * width / pageSize.x);
                Bitmap bm = core.drawPage(position, width, height, 0, 0, width, height);
                return bm;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // Skip the result if the recycled view now shows another page
                if ((Integer) holder.iv.getTag() == position) {
                    holder.pb.setVisibility(View.GONE);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.iv.setImageBitmap(bm);
                }
            }
        };

        mDrawEntire.execute();

        return convertView;
    }

    /**
     * Holds the row's frame, page image and progress bar, injected by ViewInject id.
     */
    static class ViewHolder {
        @ViewInject(R.id.item)
        private FrameLayout item;
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.pb)
        private ProgressBar pb;
    }
}
