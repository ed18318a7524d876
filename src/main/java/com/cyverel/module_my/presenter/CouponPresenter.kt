/*
 * Requests coupon data for a CouponView through CouponApi: getDiscount fetches a page of the list
 * and exchangeDiscount submits a code. Each call builds a fresh proxy from the shared
 * RetrofitFactory instance and subscribes with a BaseSubscriber tied to mView. It reports the raw
 * ResponseBody or the error text, then hides loading, so the indicator stays up while the view
 * handles the result.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.CouponApi
import com.cyverel.module_my.view.CouponView
import okhttp3.ResponseBody

class CouponPresenter :BasePresenter<CouponView>(){

    /**
     * page is an Int here, while pre_page and every other value are strings; all eleven are
     * forwarded in this order to getCouponList.
     */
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

    /**
     * The code is forwarded unchanged to CouponApi.getCoupon, and nothing is checked before the
     * request, so an empty code is sent as is.
     */
    fun exchangeDiscount(app_version: String, user_device: String, client: String, version_type: String, edition: String, type: String, navbar_type: String, id: String, code: String){
        mView.showLoading()
        RetrofitFactory.instance!!.create(CouponApi::class.java)
            .getCoupon( app_version, user_device,  client,  version_type,  edition,  type,  navbar_type, id, code )
            .execute(object : BaseSubscriber<ResponseBody>(mView){
                override fun onNext(t: ResponseBody) {
                    mView.exchangeDiscountSuccess(t)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    // Two overlapping calls each hide the indicator on their own, so the first one
                    // to finish clears it while the other is still running.
                    mView.exchangeDiscountError(e.toString())
                    mView.hideLoading()
                }

            })
    }
}
