// Stand-in for Y_DividerItemDecoration 2.0 com.yanyusong.y_divideritemdecoration.Y_Divider (not served by any registry):
// the four side lines of one item.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    private Y_SideLine leftSideLine;
    private Y_SideLine topSideLine;
    private Y_SideLine rightSideLine;
    private Y_SideLine bottomSideLine;

    Y_Divider(Y_SideLine leftSideLine, Y_SideLine topSideLine, Y_SideLine rightSideLine, Y_SideLine bottomSideLine) {
        this.leftSideLine = leftSideLine;
        this.topSideLine = topSideLine;
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }

    public Y_SideLine getLeftSideLine() {
        return leftSideLine;
    }

    public void setLeftSideLine(Y_SideLine leftSideLine) {
        this.leftSideLine = leftSideLine;
    }

    public Y_SideLine getTopSideLine() {
        return topSideLine;
    }

    public void setTopSideLine(Y_SideLine topSideLine) {
        this.topSideLine = topSideLine;
    }

    public Y_SideLine getRightSideLine() {
        return rightSideLine;
    }

    public void setRightSideLine(Y_SideLine rightSideLine) {
        this.rightSideLine = rightSideLine;
    }

    public Y_SideLine getBottomSideLine() {
        return bottomSideLine;
    }

    public void setBottomSideLine(Y_SideLine bottomSideLine) {
        this.bottomSideLine = bottomSideLine;
    }
}
