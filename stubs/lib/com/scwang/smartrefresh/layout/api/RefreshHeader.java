// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// RefreshHeader, the view shown at the top of a SmartRefreshLayout while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    int onFinish(RefreshLayout layout, boolean success);
}
