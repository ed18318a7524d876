/*
 * Callback for RecyclerView item clicks that passes the item position and a tag.
 */
package com.cyverel.baselibrary.presenter.view

interface RecyclerViewOnClick {
    fun recyclerViewOnClick(position: Int, tag: Int)
}
