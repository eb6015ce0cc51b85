// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): the view shown at the top of a
// SmartRefreshLayout while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** colors[0] is the background, colors[1] (if given) the text colour. */
    void setPrimaryColors(int... colors);
}
