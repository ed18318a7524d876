/*
 * Drives the record list screen: it loads a page of records filtered by status, accepts an order
 * and opens a chat, each as one network call. The raw ResponseBody or the error's text goes back
 * to a RecordView callback. Every method shows loading first and hides it in both subscriber
 * branches, after the view callback. receive and getChat send the same requests as the methods of
 * the same names in OrderDetailsPresenter, and differ only in the view type they report to.
 */
package com.cyverel.module_record.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_record.data.api.OrderDetailApi
import com.cyverel.module_record.data.api.RecordApi
import com.cyverel.module_record.view.RecordView
import okhttp3.ResponseBody

class RecordAllPresenter : BasePresenter<RecordView>() {


    /**
     * page and status are forwarded as plain strings, and no paging state is kept here, so the
     * caller decides which page and status to request each time.
     */
    fun getRecord(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        type: String,
        currency: String,
        page: String,
        status: String

    ){
        mView.showLoading()
        // The !! throws if the factory instance is null, and a new RecordApi proxy is created for
        // each request.
        RetrofitFactory.instance!!
            .create(RecordApi::class.java)
            .record(app_version, user_device, client, version_type, edition, type, currency, page, status)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(responseBody: ResponseBody) {
                    mView.getRecordSuccess(responseBody)
                    mView.hideLoading()
                }

                // A null error still reaches the view, as the text "null".
                override fun onError(e: Throwable?) {
                    mView.getRecordError(e.toString())
                    mView.hideLoading()
                }

            })

     }



    fun receive(
        app_version: String,
        user_device: String,
        client: String,
        version_type: String,
        edition: String,
        currency: String,
        type: String,
        order_no: String
    ){
        mView.showLoading()
        // The method's own signature puts currency before type, but the call passes type first, in
        // RecordApi's order. Call sites must follow this signature, not the API's.
        RetrofitFactory.instance!!
            .create(RecordApi::class.java)
            .receive(app_version, user_device, client, version_type, edition, type, currency, order_no)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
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
        // Goes through OrderDetailApi rather than RecordApi, and takes type before currency, the
        // reverse of receive above. All arguments are forwarded unchanged.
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

                override fun onError(e: Throwable?) {
                    mView.getChatError(e.toString())
                    mView.hideLoading()
                }

            })

    }
}
