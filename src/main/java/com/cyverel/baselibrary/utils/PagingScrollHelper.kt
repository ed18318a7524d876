/*
 * Attaches its fling and scroll listeners to one RecyclerView and works in pixel offsets along the
 * axis set by updateLayoutManager. A drag records startOffset, and a fling targets the page next
 * to it by the sign of the velocity. When scrolling stops off a page boundary, a snap starts, and
 * the snap's own idle event reports the page. Until setUpRecyclerView runs, the size and offset
 * helpers return 0 and the scrolling calls do nothing.
 */
package com.cyverel.baselibrary.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a RecyclerView scroll by whole pages (a page = the RecyclerView's width or height without
 * padding): a fling moves one page on, a slow drag snaps to the nearest page. The listener hears
 * the page index whenever the settled page changes.
 */
class PagingScrollHelper {
    interface onPageChangeListener {
        fun onPageChange(index: Int)
    }

    private var mRecyclerView: RecyclerView? = null
    private var mOnPageChangeListener: onPageChangeListener? = null
    private var vertical = false
    /**
     * Set on the first DRAGGING event of a gesture so that later ones keep its start offset;
     * cleared once a page is reported.
     */
    private var dragging = false
    private var startOffset = 0
    private var currentPage = 0

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (!dragging) {
                    dragging = true
                    startOffset = currentOffset()
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val page = pageSize()
                if (page <= 0) {
                    return
                }
                val offset = currentOffset()
                // An offset at maxOffset counts as settled so that a short last page gets
                // reported: with page 1000 and max 2500, offset 2500 reports page 2.
                if (offset % page != 0 && offset < maxOffset()) {
                    // Released between two pages without a fling: go to the nearest one.
                    smoothScrollToPage((offset + page / 2) / page)
                    return
                }
                dragging = false
                notifyPage(offset / page)
            }
        }
    }

    private val onFlingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            val page = pageSize()
            if (page <= 0) {
                return false
            }
            val velocity = if (vertical) velocityY else velocityX
            // Counts from where the drag began so a fling moves one page: start 2000, page 1000
            // and a positive velocity target page 3.
            var target = startOffset / page
            if (velocity > 0) {
                target++
            } else if (velocity < 0) {
                target--
            }
            smoothScrollToPage(target)
            // Returning true consumes the fling, so it replaces RecyclerView's own fling scroll.
            return true
        }
    }

    fun setUpRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        recyclerView.onFlingListener = onFlingListener
        recyclerView.removeOnScrollListener(onScrollListener)
        recyclerView.addOnScrollListener(onScrollListener)
        updateLayoutManager()
    }

    fun setOnPageChangeListener(listener: onPageChangeListener) {
        mOnPageChangeListener = listener
    }

    /**
     * Reads the scroll direction again; call it after setting the layout manager.
     */
    fun updateLayoutManager() {
        val layoutManager = mRecyclerView?.layoutManager ?: return
        // A layout that can scroll both ways counts as horizontal.
        vertical = layoutManager.canScrollVertically() && !layoutManager.canScrollHorizontally()
        startOffset = currentOffset()
    }

    /**
     * Goes to the page with this index.
     */
    fun scrollToPosition(position: Int) {
        val recyclerView = mRecyclerView ?: return
        val page = pageSize()
        // Jumps without animation: with page 1000, position 2 and offset 500 it scrolls by 1500.
        // The listener is called even for the current page.
        val delta = position * page - currentOffset()
        if (delta != 0) {
            if (vertical) recyclerView.scrollBy(0, delta) else recyclerView.scrollBy(delta, 0)
        }
        startOffset = currentOffset()
        currentPage = position
        mOnPageChangeListener?.onPageChange(position)
    }

    private fun smoothScrollToPage(index: Int) {
        val recyclerView = mRecyclerView ?: return
        val page = pageSize()
        // Ceiling division allows a partial last page: max 2500 with page 1000 gives lastPage 3,
        // whose offset is then capped at 2500.
        val lastPage = if (page > 0) (maxOffset() + page - 1) / page else 0
        val target = Math.max(0, Math.min(index, lastPage))
        val delta = Math.min(target * page, maxOffset()) - currentOffset()
        // No scroll means no idle event will follow, so the page is reported here.
        if (delta == 0) {
            dragging = false
            notifyPage(target)
            return
        }
        if (vertical) recyclerView.smoothScrollBy(0, delta) else recyclerView.smoothScrollBy(delta, 0)
    }

    private fun notifyPage(index: Int) {
        // Rebases the next fling on the settled offset even when the page index is unchanged.
        startOffset = currentOffset()
        if (index != currentPage) {
            currentPage = index
            mOnPageChangeListener?.onPageChange(index)
        }
    }

    private fun pageSize(): Int {
        val recyclerView = mRecyclerView ?: return 0
        return if (vertical) {
            recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        } else {
            recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        }
    }

    private fun currentOffset(): Int {
        val recyclerView = mRecyclerView ?: return 0
        return if (vertical) recyclerView.computeVerticalScrollOffset() else recyclerView.computeHorizontalScrollOffset()
    }

    private fun maxOffset(): Int {
        val recyclerView = mRecyclerView ?: return 0
        return if (vertical) {
            // The furthest offset is the range minus the visible extent, floored at 0.
            Math.max(0, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent())
        } else {
            Math.max(0, recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent())
        }
    }
}
