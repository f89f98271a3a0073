// Stand-in for Y_DividerItemDecoration 2.0 com.yanyusong.y_divideritemdecoration.Y_DividerBuilder (not served by any registry):
// collects side lines; sides left unset become hidden lines.
package com.yanyusong.y_divideritemdecoration;

import android.support.annotation.ColorInt;

public class Y_DividerBuilder {

    private Y_SideLine leftSideLine;
    private Y_SideLine topSideLine;
    private Y_SideLine rightSideLine;
    private Y_SideLine bottomSideLine;

    public Y_DividerBuilder setLeftSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.leftSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.topSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.rightSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        // A hidden line for every side not set, so no side is ever null.
        Y_SideLine defaultSideLine = new Y_SideLine(false, 0xff666666, 0, 0, 0);
        return new Y_Divider(leftSideLine != null ? leftSideLine : defaultSideLine,
                topSideLine != null ? topSideLine : defaultSideLine,
                rightSideLine != null ? rightSideLine : defaultSideLine,
                bottomSideLine != null ? bottomSideLine : defaultSideLine);
    }
}
