// Stand-in for SmartRefreshLayout 1.x RefreshState (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** The states a SmartRefreshLayout goes through during a pull, a refresh or a load-more. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
