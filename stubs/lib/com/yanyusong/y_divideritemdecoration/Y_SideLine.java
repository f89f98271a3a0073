// Stand-in for Y_DividerItemDecoration 2.0 com.yanyusong.y_divideritemdecoration.Y_SideLine (not served by any registry):
// one side of an item's divider: shown or not, color, width and the two end paddings in dp.
package com.yanyusong.y_divideritemdecoration;

import android.support.annotation.ColorInt;

public class Y_SideLine {

    private final boolean isHave;
    private final int color;
    private final float widthDp;
    private final float startPaddingDp;
    private final float endPaddingDp;

    public Y_SideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }

    boolean isHave() {
        return isHave;
    }

    int getColor() {
        return color;
    }

    float getWidthDp() {
        return widthDp;
    }

    float getStartPaddingDp() {
        return startPaddingDp;
    }

    float getEndPaddingDp() {
        return endPaddingDp;
    }
}
