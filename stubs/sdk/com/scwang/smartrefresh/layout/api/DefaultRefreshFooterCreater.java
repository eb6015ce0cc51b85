// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): builds the footer of every
// SmartRefreshLayout (set with SmartRefreshLayout.setDefaultRefreshFooterCreater).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
