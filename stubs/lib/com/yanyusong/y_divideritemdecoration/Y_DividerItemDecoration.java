// Stand-in for Y_DividerItemDecoration 2.0 com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration (not served by any
// registry): asks getDivider(position) for each item, reserves the shown side lines' widths as item offsets and draws them.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint paint;

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /** The divider of the item at this layout position. */
    @Nullable
    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = dividerOf(child);
            Y_SideLine line = divider.getLeftSideLine();
            if (line.isHave()) {
                drawChildLeftVertical(child, c, line.getColor(), dp2px(line.getWidthDp()), dp2px(line.getStartPaddingDp()), dp2px(line.getEndPaddingDp()));
            }
            line = divider.getTopSideLine();
            if (line.isHave()) {
                drawChildTopHorizontal(child, c, line.getColor(), dp2px(line.getWidthDp()), dp2px(line.getStartPaddingDp()), dp2px(line.getEndPaddingDp()));
            }
            line = divider.getRightSideLine();
            if (line.isHave()) {
                drawChildRightVertical(child, c, line.getColor(), dp2px(line.getWidthDp()), dp2px(line.getStartPaddingDp()), dp2px(line.getEndPaddingDp()));
            }
            line = divider.getBottomSideLine();
            if (line.isHave()) {
                drawChildBottomHorizontal(child, c, line.getColor(), dp2px(line.getWidthDp()), dp2px(line.getStartPaddingDp()), dp2px(line.getEndPaddingDp()));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = dividerOf(view);
        int left = divider.getLeftSideLine().isHave() ? dp2px(divider.getLeftSideLine().getWidthDp()) : 0;
        int top = divider.getTopSideLine().isHave() ? dp2px(divider.getTopSideLine().getWidthDp()) : 0;
        int right = divider.getRightSideLine().isHave() ? dp2px(divider.getRightSideLine().getWidthDp()) : 0;
        int bottom = divider.getBottomSideLine().isHave() ? dp2px(divider.getBottomSideLine().getWidthDp()) : 0;
        outRect.set(left, top, right, bottom);
    }

    private Y_Divider dividerOf(View child) {
        int itemPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
        Y_Divider divider = getDivider(itemPosition);
        return divider != null ? divider : new Y_DividerBuilder().create();
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // A padding of 0 or less lets the line run one line width past each end, so crossing lines meet without a gap.

    private void drawChildTopHorizontal(View child, Canvas c, @ColorInt int color, int lineWidthPx, int startPaddingPx, int endPaddingPx) {
        int leftPadding = startPaddingPx <= 0 ? -lineWidthPx : startPaddingPx;
        int rightPadding = endPaddingPx <= 0 ? lineWidthPx : -endPaddingPx;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - params.leftMargin + leftPadding;
        int right = child.getRight() + params.rightMargin + rightPadding;
        int bottom = child.getTop() - params.topMargin;
        int top = bottom - lineWidthPx;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawChildBottomHorizontal(View child, Canvas c, @ColorInt int color, int lineWidthPx, int startPaddingPx, int endPaddingPx) {
        int leftPadding = startPaddingPx <= 0 ? -lineWidthPx : startPaddingPx;
        int rightPadding = endPaddingPx <= 0 ? lineWidthPx : -endPaddingPx;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - params.leftMargin + leftPadding;
        int right = child.getRight() + params.rightMargin + rightPadding;
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + lineWidthPx;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawChildLeftVertical(View child, Canvas c, @ColorInt int color, int lineWidthPx, int startPaddingPx, int endPaddingPx) {
        int topPadding = startPaddingPx <= 0 ? -lineWidthPx : startPaddingPx;
        int bottomPadding = endPaddingPx <= 0 ? lineWidthPx : -endPaddingPx;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin + topPadding;
        int bottom = child.getBottom() + params.bottomMargin + bottomPadding;
        int right = child.getLeft() - params.leftMargin;
        int left = right - lineWidthPx;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawChildRightVertical(View child, Canvas c, @ColorInt int color, int lineWidthPx, int startPaddingPx, int endPaddingPx) {
        int topPadding = startPaddingPx <= 0 ? -lineWidthPx : startPaddingPx;
        int bottomPadding = endPaddingPx <= 0 ? lineWidthPx : -endPaddingPx;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin + topPadding;
        int bottom = child.getBottom() + params.bottomMargin + bottomPadding;
        int left = child.getRight() + params.rightMargin;
        int right = left + lineWidthPx;
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }
}
