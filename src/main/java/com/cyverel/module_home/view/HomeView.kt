/*
 * Declares the callbacks a home-screen presenter reports to: each request has a success method
 * that receives the raw ResponseBody, which the view then parses, and an error method that
 * receives a message string.
 */
package com.cyverel.module_home.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface HomeView:BaseView {
    fun getHomeSuccess(responseBody: ResponseBody)
    fun getHomeError(error: String)
    fun getHomeBuySuccess(responseBody: ResponseBody)
    fun getHomeBuyError(error: String)
    //优惠券
    fun getCouponSuccess(responseBody: ResponseBody)
    fun getCouponError(error: String)
    //咨询
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)
    fun getCurrencySuccess(responseBody: ResponseBody)
    fun getCurrencyError(error: String)
    //我的(首页)
    fun getMineSuccess(responseBody: ResponseBody)
    fun getMineError(error: String)
}
