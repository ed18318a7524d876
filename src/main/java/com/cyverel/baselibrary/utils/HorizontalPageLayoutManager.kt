/*
 * A RecyclerView layout manager that computes a fixed frame for every item on each full layout and
 * then only slides those frames by a horizontal offset. onLayoutChildren builds itemFrames from
 * the current size. scrollHorizontallyBy clamps the offset and calls fill, which recycles children
 * that went off screen and adds the ones that came into view. The PageDecorationLastJudge answers
 * let a decoration find where rows, columns and pages end.
 */
package com.cyverel.baselibrary.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of rows x columns cells, the pages side by side horizontally. A page is
 * as wide as the RecyclerView (without padding). When the RecyclerView's height is not fixed, a
 * row is as high as the first item measured at the cell width.
 */
class HorizontalPageLayoutManager(rows: Int, columns: Int) : RecyclerView.LayoutManager(), PageDecorationLastJudge {
    /**
     * Counts below 1 become 1, so the divisions by rows, columns and onePageSize never divide by
     * zero.
     */
    private val rows: Int = if (rows > 0) rows else 1
    private val columns: Int = if (columns > 0) columns else 1
    private val onePageSize: Int = this.rows * this.columns

    /** Horizontal scroll offset in pixels. */
    private var offsetX = 0
    private var totalWidth = 0
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Holds the frame of each adapter position in unscrolled content coordinates, indexed by
     * position and rebuilt on every full layout.
     */
    private val itemFrames = ArrayList<Rect>()
    private val insets = Rect()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean = true

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        var height = heightSize
        if (heightMode != View.MeasureSpec.EXACTLY) {
            var rowHeight = 0
            // With no items, or with an unspecified width that cannot be split into cells, the row
            // height stays 0 and only the padding is left.
            if (state.itemCount > 0 && widthMode != View.MeasureSpec.UNSPECIFIED) {
                val child = recycler.getViewForPosition(0)
                val cellWidth = (widthSize - paddingLeft - paddingRight) / columns
                calculateItemDecorationsForChild(child, insets)
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val childWidthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, cellWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin),
                    View.MeasureSpec.EXACTLY
                )
                val childHeightSpec = if (lp.height >= 0) {
                    View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                } else {
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                }
                child.measure(childWidthSpec, childHeightSpec)
                rowHeight = child.measuredHeight + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin
                recycler.recycleView(child)
            }
            // For example, 2 rows of 100-px items with 8 px of padding above and below want 216
            // px, and AT_MOST caps that at the offered size.
            val wanted = rowHeight * rows + paddingTop + paddingBottom
            height = if (heightMode == View.MeasureSpec.AT_MOST) Math.min(wanted, heightSize) else wanted
        }
        setMeasuredDimension(widthSize, height)
    }

    private fun usableWidth(): Int = width - paddingLeft - paddingRight

    private fun usableHeight(): Int = height - paddingTop - paddingBottom

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offsetX = 0
            totalWidth = 0
            itemFrames.clear()
            return
        }
        // Pre-layout is skipped, so no predictive-animation positions are laid out.
        if (state.isPreLayout) {
            return
        }
        val pageWidth = usableWidth()
        itemWidth = pageWidth / columns
        itemHeight = usableHeight() / rows
        // This rounds up: 10 items in 2x4 pages fill 2 pages, and the second page holds 2 items.
        val pageCount = (itemCount + onePageSize - 1) / onePageSize
        totalWidth = pageCount * pageWidth

        itemFrames.clear()
        for (position in 0 until itemCount) {
            val page = position / onePageSize
            val indexInPage = position % onePageSize
            val row = indexInPage / columns
            val column = indexInPage % columns
            // For example, with 2 rows, 4 columns and a 400-px page, position 13 is page 1, index
            // 5, row 1, column 1, so left = paddingLeft + 400 + 100.
            val left = paddingLeft + page * pageWidth + column * itemWidth
            val top = paddingTop + row * itemHeight
            itemFrames.add(Rect(left, top, left + itemWidth, top + itemHeight))
        }
        // The kept offset is clamped to the new content, for example after items were removed or
        // the width changed.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()))

        // Every child is scrapped first, so fill finds none attached and lays out each visible
        // item afresh.
        detachAndScrapAttachedViews(recycler)
        fill(recycler)
    }

    private fun maxOffset(): Int = Math.max(0, totalWidth - usableWidth())

    /**
     * Recycles the children that left the visible area and adds the items that entered it.
     */
    private fun fill(recycler: RecyclerView.Recycler) {
        val visibleLeft = paddingLeft + offsetX
        val visibleRight = visibleLeft + usableWidth()

        val attached = HashSet<Int>()
        // The loop walks backwards so that removing a child does not shift the indexes still to be
        // visited.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            val position = getPosition(child)
            val frame = itemFrames.getOrNull(position)
            // A frame that touches the visible range only at an edge counts as hidden.
            if (frame == null || frame.right <= visibleLeft || frame.left >= visibleRight) {
                removeAndRecycleView(child, recycler)
            } else {
                attached.add(position)
            }
        }

        for (position in itemFrames.indices) {
            val frame = itemFrames[position]
            if (frame.right <= visibleLeft || frame.left >= visibleRight || attached.contains(position)) {
                continue
            }
            val child = recycler.getViewForPosition(position)
            addView(child)
            // Decoration insets and margins are taken out of the cell, so the view plus its
            // decoration fills the frame exactly.
            calculateItemDecorationsForChild(child, insets)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val childWidth = Math.max(0, frame.width() - insets.left - insets.right - lp.leftMargin - lp.rightMargin)
            val childHeight = Math.max(0, frame.height() - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin)
            child.measure(
                View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY)
            )
            // Frames are in content coordinates, and subtracting offsetX turns them into on-screen
            // x positions.
            layoutDecoratedWithMargins(
                child,
                frame.left - offsetX,
                frame.top,
                frame.right - offsetX,
                frame.bottom
            )
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dx == 0) {
            return 0
        }
        var travel = dx
        // The step is clamped to the range 0..maxOffset: at offset 50, a dx of -80 moves only -50.
        if (offsetX + dx < 0) {
            travel = -offsetX
        } else if (offsetX + dx > maxOffset()) {
            travel = maxOffset() - offsetX
        }
        offsetX += travel
        offsetChildrenHorizontal(-travel)
        fill(recycler)
        // Returning the distance actually travelled lets RecyclerView detect that an edge was
        // reached.
        return travel
    }

    /**
     * Shows the page that holds the item at position.
     */
    override fun scrollToPosition(position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }
        // Jumps to the start of the page: position 13 with 8-item pages and a 400-px page gives
        // offset 400, capped at maxOffset. requestLayout then lets onLayoutChildren redraw at that
        // offset.
        offsetX = Math.min((position / onePageSize) * usableWidth(), maxOffset())
        requestLayout()
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int = offsetX

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int = totalWidth

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int = usableWidth()

    override fun isLastColumn(position: Int): Boolean {
        // For example, position 11 with 2x4 pages is index 3 in its page and column 3, the last
        // column.
        return position >= 0 && (position % onePageSize) % columns == columns - 1
    }

    override fun isLastRow(position: Int): Boolean {
        // For example, position 13 with 2x4 pages is index 5 in its page and row 1, the last row.
        return position >= 0 && (position % onePageSize) / columns == rows - 1
    }

    override fun isPageLast(position: Int): Boolean {
        // This is true for the last cell of a full page, such as position 7 with 8-item pages. The
        // final item of a partial page gives false.
        return (position + 1) % onePageSize == 0
    }
}
