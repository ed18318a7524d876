/*
 * Callbacks a presenter uses to drive its screen's loading state and report errors.
 */
package com.cyverel.baselibrary.presenter.view

interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun onError(text: String)
}
