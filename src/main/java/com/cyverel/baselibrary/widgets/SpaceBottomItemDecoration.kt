/*
 * Sets only the bottom offset of each RecyclerView item, to space px, so items are separated
 * vertically and nothing is added at their sides or top.
 */
package com.cyverel.baselibrary.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of space px below every item.
 */
class SpaceBottomItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
