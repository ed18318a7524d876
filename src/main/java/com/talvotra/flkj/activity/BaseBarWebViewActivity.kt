package com.talvotra.flkj.activity

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The web page screen most pages open (chat, goods details, payments, member pages): the same
 * screen as [BaseWebViewActivity] (extra "webView" = URL) under its own route.
 */
@Route(path = "/BaseBarWebView/BaseBarWebView")
class BaseBarWebViewActivity : BaseWebViewActivity()
