/*
 * Delivers the raw response body of the collection request, or an error message, to the screen.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface CollectionView : BaseView{
    fun getCollectionSuccess(responseBody: ResponseBody)
    fun getCollectionError(error: String)
}
