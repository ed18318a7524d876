/*
 * Base presenter that keeps its view; checkNetWork returns false and sends an error message to
 * that view when no network is available.
 */
package com.cyverel.baselibrary.presenter

import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.presenter.view.BaseView
import com.cyverel.baselibrary.utils.NetWorkUtils

open class BasePresenter<T : BaseView> {

    /**
     * Assign this before checkNetWork runs offline, since an unset lateinit throws when read.
     */
    lateinit var mView: T
    @JvmName("setMViewFn") fun setMView(view: T) { mView = view }

    /**
     * 暂无用处
     */
    fun onDestroy() {

    }

    /***
     * 检查网络
     */
    fun checkNetWork(): Boolean {
        return if (NetWorkUtils.isNetWorkAvailable(BaseApplication.context)) {
            true
        } else {
            mView.onError("网络不可用")
            false
        }

    }


}
