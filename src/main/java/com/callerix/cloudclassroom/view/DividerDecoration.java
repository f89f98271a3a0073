/*
 * Reserves a gap under every row except the last and paints a rectangle into it, using the same
 * pixel size for spacing and drawing.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;

/**
 * A horizontal line of the given colour and thickness (dp) between the rows of a vertical list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerDecoration(Context context) {
        this(context, defaultColor(), 0.5F);
    }

    public DividerDecoration(Context context, int color, float size) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Converted to pixels with rounding and kept at least 1; for example, the default 0.5dp
        // gives 1px at density 1 and 2px at density 3.
        this.size = Math.max(1, (int) (size * context.getResources().getDisplayMetrics().density + 0.5f));
    }

    public static int defaultColor() {
        return MyApplication.loadColor(R.color.color_split);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows before the last get size pixels of bottom offset; the last row gets none, so the
        // list ends without a line.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the list's width inside its padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, so it fills the offset reserved in
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + size, paint);
        }
    }
}
