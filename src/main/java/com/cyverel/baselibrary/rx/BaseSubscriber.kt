package com.cyverel.baselibrary.rx

import com.cyverel.baselibrary.presenter.view.BaseView
import rx.Subscriber

/**
 * Subscriber used by the presenters. They override onNext and onError and hide the loading
 * dialog themselves.
 */
open class BaseSubscriber<T>(private val baseView: BaseView) : Subscriber<T>() {
    override fun onCompleted() {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable?) {
        baseView.hideLoading()
    }
}
