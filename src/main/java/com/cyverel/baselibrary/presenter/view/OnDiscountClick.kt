package com.cyverel.baselibrary.presenter.view

/**
 * Item click callback with the position and a tag naming the tapped part (or the goods id).
 */
interface OnDiscountClick {
    fun discountClick(position: Int, gid: String?)
}
