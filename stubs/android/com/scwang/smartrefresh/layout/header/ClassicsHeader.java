// Stand-in for SmartRefreshLayout 1.x ClassicsHeader (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A centred line of text (with a spinner while refreshing) that tells the pull-to-refresh state. */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView titleText;
    private final ProgressBar progress;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    /**
     * This stub shows only a spinner and one line of fixed text. The library's ClassicsHeader also
     * shows an arrow and a last-update time.
     */
    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(progress, new LayoutParams(size, size));
        progress.setVisibility(GONE);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(0xFF666666);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 2;
        addView(titleText, textParams);
        titleText.setText(textFor(RefreshState.None));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        titleText.setText(textFor(newState));
        progress.setVisibility(busy(newState) ? VISIBLE : GONE);
    }

    protected boolean busy(RefreshState state) {
        return state == RefreshState.Refreshing;
    }

    protected String textFor(RefreshState state) {
        switch (state) {
            case ReleaseToRefresh:
                return "松开刷新";
            case Refreshing:
                return "正在刷新";
            case RefreshFinish:
                return "刷新完成";
            default:
                return "下拉刷新";
        }
    }
}
