/*
 * Empty presenter for WebViewView that adds nothing to BasePresenter.
 */
package com.cyverel.module_main.presenter

import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.module_main.view.WebViewView

class WebViewPresenter : BasePresenter<WebViewView>() {

}
