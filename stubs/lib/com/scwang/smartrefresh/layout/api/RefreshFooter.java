// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// RefreshFooter, the view shown at the bottom of a SmartRefreshLayout while it loads more.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    int onFinish(RefreshLayout layout, boolean success);
}
