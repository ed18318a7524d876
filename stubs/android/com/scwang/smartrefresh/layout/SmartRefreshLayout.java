// Stand-in for SmartRefreshLayout 1.x SmartRefreshLayout (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A frame around one content view. Pulling the content down past the header's height (when the
 * content cannot scroll further up) and releasing starts a refresh; pulling it up past the footer's
 * height (when it cannot scroll further down, and a load-more listener is set) starts a load-more.
 * autoRefresh()/autoLoadMore() do the same as a completed pull. The listeners are called at once,
 * and the header or footer stays shown until finishRefresh()/finishLoadMore().
 * A disabled layout (setEnabled(false)) takes no pulls.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int HEADER_HEIGHT_DP = 60;

    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private RefreshState state = RefreshState.None;
    private int offset;

    private float downX;
    private float downY;
    private int dragDirection; // 1 = pulling down (refresh), -1 = pulling up (load more), 0 = none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                getResources().getDisplayMetrics());
        footerHeight = headerHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null) {
            findContent();
        }
    }

    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
                return;
            }
        }
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (newHeader != null) {
            addView(newHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            newHeader.onStateChanged(this, RefreshState.None, state);
        }
        moveSpinner(offset);
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (newFooter != null) {
            addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
            newFooter.onStateChanged(this, RefreshState.None, state);
        }
        moveSpinner(offset);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a listener turns pulling up to load more on. */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** Starts a refresh as a completed pull would; false when disabled or already busy. */
    @Override
    public boolean autoRefresh() {
        // This stub moves the spinner and calls the refresh listener at once. SmartRefreshLayout's
        // autoRefresh instead animates the header open first and calls onRefresh only when that
        // animation ends.
        if (!isEnabled() || state != RefreshState.None) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        moveSpinner(headerHeight / 2, false);
        setState(RefreshState.ReleaseToRefresh);
        moveSpinner(headerHeight, false);
        startRefresh();
        return true;
    }

    /** Starts a load-more as a completed pull up would; false when disabled, busy or no load-more listener. */
    @Override
    public boolean autoLoadMore() {
        if (!isEnabled() || state != RefreshState.None || loadMoreListener == null) {
            return false;
        }
        setState(RefreshState.PullUpToLoad);
        moveSpinner(-footerHeight / 2, false);
        setState(RefreshState.ReleaseToLoad);
        moveSpinner(-footerHeight, false);
        startLoadMore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The layout resets here at once. SmartRefreshLayout's finishRefresh() without arguments
        // waits up to 300 ms, counted from when the refresh opened, before it closes the header.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (multiPurposeListener != null && header != null) {
                multiPurposeListener.onHeaderFinish(header, true);
            }
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            if (multiPurposeListener != null && footer != null) {
                multiPurposeListener.onFooterFinish(footer, true);
            }
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    private void startRefresh() {
        if (multiPurposeListener != null && header != null) {
            multiPurposeListener.onHeaderReleased(header, headerHeight, maxDrag(headerHeight));
            multiPurposeListener.onHeaderStartAnimator(header, headerHeight, maxDrag(headerHeight));
        }
        moveSpinner(headerHeight, false);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (multiPurposeListener != null && footer != null) {
            multiPurposeListener.onFooterReleased(footer, footerHeight, maxDrag(footerHeight));
            multiPurposeListener.onFooterStartAnimator(footer, footerHeight, maxDrag(footerHeight));
        }
        moveSpinner(-footerHeight, false);
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, oldState, newState);
        }
    }

    private static int maxDrag(int height) {
        return height * 2;
    }

    private void moveSpinner(int newOffset) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(newOffset, 0) - headerHeight);
        }
        if (footer != null) {
            footer.getView().setTranslationY(footerHeight + Math.min(newOffset, 0));
        }
    }

    /** Moves content, header and footer by the pull offset and tells the multi-purpose listener. */
    private void moveSpinner(int newOffset, boolean isDragging) {
        int oldOffset = offset;
        moveSpinner(newOffset);
        if (multiPurposeListener == null) {
            return;
        }
        if (header != null && (newOffset > 0 || oldOffset > 0)) {
            multiPurposeListener.onHeaderMoving(header, isDragging, Math.max(newOffset, 0) / (float) headerHeight,
                    Math.max(newOffset, 0), headerHeight, maxDrag(headerHeight));
        }
        if (footer != null && (newOffset < 0 || oldOffset < 0)) {
            multiPurposeListener.onFooterMoving(footer, isDragging, Math.max(-newOffset, 0) / (float) footerHeight,
                    Math.max(-newOffset, 0), footerHeight, maxDrag(footerHeight));
        }
    }

    // ---- a person's pull ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = startDirection(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragDirection != 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                return isEnabled() && state == RefreshState.None;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragDirection == 0) {
                    dragDirection = startDirection(dy);
                }
                if (dragDirection == 1) {
                    // The pull here is half the finger's travel, capped at twice the header
                    // height. SmartRefreshLayout eases the drag with a damping curve instead.
                    int pull = Math.min(Math.max((int) (dy / 2), 0), maxDrag(headerHeight));
                    setState(pull >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(pull, true);
                } else if (dragDirection == -1) {
                    int pull = Math.min(Math.max((int) (-dy / 2), 0), maxDrag(footerHeight));
                    setState(pull >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveSpinner(-pull, true);
                }
                return dragDirection != 0 || super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = dragDirection;
                dragDirection = 0;
                if (direction == 0) {
                    return super.onTouchEvent(ev);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    moveSpinner(0, false);
                    setState(RefreshState.None);
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 1 when a pull down may start here, -1 for a pull up, 0 when the move is not such a pull (yet). */
    private int startDirection(float dy) {
        if (!isEnabled() || state != RefreshState.None || content == null) {
            return 0;
        }
        if (dy > touchSlop && !canScroll(content, -1, downX, downY)) {
            return 1;
        }
        if (dy < -touchSlop && loadMoreListener != null && !canScroll(content, 1, downX, downY)) {
            return -1;
        }
        return 0;
    }

    /** Whether the view under (x, y), in this layout's coordinates, or one inside it can still scroll that way. */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
