package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

/**
 * Exchanging and fetching discounts each report through their own callback pair.
 */
interface CouponView : BaseView{
    fun exchangeDiscountSuccess(string: ResponseBody)
    fun exchangeDiscountError(error: String)

    fun getDiscountSuccess(string: ResponseBody)
    fun getDiscountError(error: String)
}
