/*
 * Callbacks that SortListPresenter uses to deliver the goods page body or error text.
 */
package com.cyverel.module_sort.view

import com.cyverel.baselibrary.presenter.view.BaseView
import okhttp3.ResponseBody

interface SortListView : BaseView {
    fun sortListSuccess(responseBody: ResponseBody)
    fun sortListError(error: String)
}
