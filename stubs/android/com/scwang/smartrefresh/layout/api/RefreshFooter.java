// Stand-in for SmartRefreshLayout 1.x RefreshFooter (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A footer view shown below the content while it is pulled up or loading more. */
public interface RefreshFooter {
    View getView();

    /** Called by the layout on every state change so the footer can show what is happening. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
