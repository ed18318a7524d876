/*
 * Turns order-screen actions into network calls: fetching an order's details, cancelling it,
 * loading banners, accepting an order and opening a chat. Each method builds a fresh API proxy
 * from the shared RetrofitFactory instance and forwards its string arguments unchanged. It runs
 * the call through the base library's execute extension with a BaseSubscriber bound to mView. The
 * raw ResponseBody, or the error's text, goes back to a matching pair of view callbacks, and
 * nothing is parsed here. Four of the five methods wrap the call in showLoading and hideLoading,
 * while getOrderDetails leaves the loading state alone. Every path reads mView, so the view must
 * be in place before any method runs.
 */
package com.cyverel.module_record.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_record.data.api.OrderDetailApi
import com.cyverel.module_record.data.api.RecordApi
import com.cyverel.module_record.view.OrderDetailsView
import okhttp3.ResponseBody

class OrderDetailsPresenter : BasePresenter<OrderDetailsView>() {


    /*获取订单详情*/
    fun getOrderDetails(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        currency: String,
        type: String,
        navbar_type: String,
        id: String,
        order_no: String
    ) {
        // The !! throws a NullPointerException if the factory instance is still null, and create
        // makes a new OrderDetailApi proxy on every call, so nothing is cached between requests.
        RetrofitFactory.instance!!
            .create(OrderDetailApi::class.java)
            .getDetail(
                app_version,
                user_device,
                client,
                version_type,
                edition,
                currency,
                type,
                navbar_type,
                id,
                order_no
            )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                // The body is handed over unread, and reading and closing it are left to the
                // view's getDetailsSuccess.
                override fun onNext(responseBody: ResponseBody) {
                    mView.getDetailsSuccess(responseBody)
                }

                // e is nullable, and calling toString on a null Throwable gives the text "null",
                // so the view always receives a string.
                override fun onError(e: Throwable?) {
                    mView.getDetailsError(e.toString())
                }
            })
    }
    /*取消接单*/
    fun getCancel(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        currency: String,
        type: String,
        navbar_type: String,
        id: String,
        order_no: String
    ) {
        // Loading is shown before the request starts, and both subscriber branches hide it, so the
        // indicator is cleared whether the cancellation succeeds or fails.
        mView.showLoading()
        RetrofitFactory.instance!!
            .create(OrderDetailApi::class.java)
            .getCancel(
                app_version,
                user_device,
                client,
                version_type,
                edition,
                currency,
                type,
                navbar_type,
                id,
                order_no
            )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(responseBody: ResponseBody) {
                    mView.getCancelSuccess(responseBody)
                    // hideLoading comes after the view callback, so the view still has the loading
                    // state showing while it handles the result.
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.getCancelError(e.toString())
                    mView.hideLoading()
                }
            })
    }


    /**
     * Sends the common client fields plus an id, with no order number, and reports through the
     * banner callbacks, using the same loading bracket as getCancel.
     */
    fun getBanner(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        currency: String,
        type: String,
        navbar_type: String,
        id: String
    ) {
        mView.showLoading()
        RetrofitFactory.instance!!
            .create(OrderDetailApi::class.java)
            .getBanner(
                app_version,
                user_device,
                client,
                version_type,
                edition,
                currency,
                type,
                navbar_type,
                id
            )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(responseBody: ResponseBody) {
                    mView.getBannerSuccess(responseBody)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.getBannerError(e.toString())
                    mView.hideLoading()
                }
            })

    }


    /*接单*/
    fun receive(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        currency: String,
        type: String,
        order_no: String
    ) {
        mView.showLoading()
        // This goes through RecordApi rather than OrderDetailApi. It takes currency, then type, as
        // RecordAllPresenter.receive does, and passes them in RecordApi's order (type first).
        RetrofitFactory.instance!!
            .create(RecordApi::class.java)
            .receive(
                app_version,
                user_device,
                client,
                version_type,
                edition,
                type,
                currency,
                order_no
            )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {

                // Success and failure go to the receive callbacks, and each one then clears the
                // loading shown before the request.
                override fun onNext(responseBody: ResponseBody) {
                    mView.receiveOrderSuccess(responseBody)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.receiveOrderError(e.toString())
                    mView.hideLoading()
                }

            })
    }



    /*聊天*/
    fun getChat(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        type: String,
        currency: String,
        navbar_type: String,
        id: String,
        from: String
    ) {
        // Unlike getOrderDetails and getCancel, this method takes type before currency and
        // forwards them in that order. Every parameter is a String, so a call site that swaps them
        // still compiles.
        mView.showLoading()
        RetrofitFactory.instance!!
            .create(OrderDetailApi::class.java)
            .getChat(
                app_version,
                user_device,
                client,
                version_type,
                edition,
                type,
                currency,
                navbar_type,
                id,
                from
            )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.getChatSuccess(t)
                    mView.hideLoading()

                }

                // As in the other methods, a failed chat request still clears the loading state
                // after reporting the error text.
                override fun onError(e: Throwable?) {
                    mView.getChatError(e.toString())
                    mView.hideLoading()
                }

            })

    }

}
