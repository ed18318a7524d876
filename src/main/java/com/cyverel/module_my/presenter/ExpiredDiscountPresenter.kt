/*
 * Loads a coupon list for a CouponView with the same CouponApi.getCouponList request and callbacks
 * as CouponPresenter.getDiscount, in a presenter of its own. The view receives getDiscountSuccess
 * with the raw ResponseBody or getDiscountError with the error text. hideLoading runs after each
 * callback, so the indicator is still shown while the view handles the result.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.CouponApi
import com.cyverel.module_my.view.CouponView
import okhttp3.ResponseBody

class ExpiredDiscountPresenter :BasePresenter<CouponView>(){

    fun getDiscount( app_version: String, user_device: String, client: String, version_type: String, edition: String, type: String, navbar_type: String, id: String, page: Int, pre_page:String, status: String){
        mView.showLoading()
        RetrofitFactory.instance!!.create(CouponApi::class.java)
            .getCouponList( app_version, user_device,  client,  version_type,  edition,  type,  navbar_type, id, page, pre_page,  status)
            .execute(object : BaseSubscriber<ResponseBody>(mView){
                override fun onNext(t: ResponseBody) {
                    mView.getDiscountSuccess(t)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.getDiscountError(e.toString())
                    mView.hideLoading()
                }

            })

    }
}
