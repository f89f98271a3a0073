// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// SpinnerStyle, how a header or footer moves with the pull (kept as a setting; the stand-in does not animate).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
