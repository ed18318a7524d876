package com.cyverel.baselibrary.presenter.view

/**
 * Item click callback that passes the item position.
 */
interface ClickListener {
    fun clickListener(position: Int)
}
