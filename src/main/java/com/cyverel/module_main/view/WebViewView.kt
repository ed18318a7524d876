package com.cyverel.module_main.view

import com.cyverel.baselibrary.presenter.view.BaseView

/**
 * @Description: webview的view
 */
interface WebViewView : BaseView
