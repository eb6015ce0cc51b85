// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): what refresh / load-more listeners and
// header / footer creators see of the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore(int delayed);

    RefreshLayout finishLoadmore(boolean success);
}
