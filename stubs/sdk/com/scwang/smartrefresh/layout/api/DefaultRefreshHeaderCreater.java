// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): builds the header of every
// SmartRefreshLayout (set with SmartRefreshLayout.setDefaultRefreshHeaderCreater).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
