/*
 * Search, chat and search-word list results reach the view here: a success passes the raw
 * ResponseBody and a failure passes a message string.
 */
package com.cyverel.module_home.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface SearchView:BaseView {
    fun searchSuccess(responseBody: ResponseBody)
    fun searchError(error: String)
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)
    fun searchWordsListSuccess(responseBody: ResponseBody)
    fun searchWordsListError(error: String)
}
