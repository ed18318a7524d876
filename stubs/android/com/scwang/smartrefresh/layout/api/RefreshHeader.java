// Stand-in for SmartRefreshLayout 1.x RefreshHeader (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A header view shown above the content while it is pulled down or refreshing. */
public interface RefreshHeader {
    View getView();

    /** Called by the layout on every state change so the header can show what is happening. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
