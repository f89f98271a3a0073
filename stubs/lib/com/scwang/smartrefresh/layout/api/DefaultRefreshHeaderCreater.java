// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// DefaultRefreshHeaderCreater, builds the header of every SmartRefreshLayout that has none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
