// Stand-in for SmartRefreshLayout 1.x ClassicsFooter (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/** The header's line of text (with a spinner while loading), telling the pull-up-to-load-more state. */
public class ClassicsFooter extends ClassicsHeader implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean busy(RefreshState state) {
        return state == RefreshState.Loading;
    }

    @Override
    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToLoad:
                return "松开加载";
            case Loading:
                return "正在加载";
            case LoadFinish:
                return "加载完成";
            default:
                return "上拉加载更多";
        }
    }
}
