/*
 * Success and error callbacks for exchanging a discount and for fetching discounts; each success
 * carries the unparsed response body.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface CouponView : BaseView{
    fun exchangeDiscountSuccess(responseBody: ResponseBody)
    fun exchangeDiscountError(error: String)

    fun getDiscountSuccess(responseBody: ResponseBody)
    fun getDiscountError(error: String)
}
