package com.talvotra.flkj.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.module_main.presenter.WebViewPresenter
import com.cyverel.module_main.view.WebViewView
import com.talvotra.flkj.R

/**
 * Web page screen: the "webView" extra (a URL) is loaded in a WebView under a back/title bar.
 * The bar title follows the page title; back goes back in the page history, or closes the screen
 * when there is none. A link whose URL names an app route (http(s)://host/Result/Result?order_sn=1,
 * or a custom scheme such as xhj://Result/Result?order_sn=1) opens that screen through ARouter, with
 * the route's declared parameters taken from the query.
 */
@Route(path = "/BaseWebView/BaseWebView")
open class BaseWebViewActivity : BaseMvpActivity<WebViewPresenter>(), WebViewView {

    lateinit var webView: WebView
    lateinit var titleTv: TextView

    override fun bindLayout(): Int = R.layout.activity_base_web_view

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        mPresenter = WebViewPresenter()
        mPresenter.mView = this
        webView = findViewById(R.id.base_web_view)
        titleTv = findViewById(R.id.base_web_title)
        findViewById<ImageView>(R.id.base_web_back).setOnClickListener { goBack() }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleTv.text = title ?: ""
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return url != null && handleUrl(url)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request != null && handleUrl(request.url.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!view?.title.isNullOrEmpty()) {
                    titleTv.text = view!!.title
                }
            }
        }
        val url = intent.getStringExtra("webView")
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    override fun initData() {
    }

    /**
     * Returns true when the WebView must not load [url] itself: an app route was opened, or the
     * scheme is one a WebView cannot load (not http/https).
     */
    fun handleUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase() ?: return false
        val web = scheme == "http" || scheme == "https"
        if (openRoute(uri, web)) return true
        return !web
    }

    /**
     * Opens the route [uri] names, if any. Web links name a route by their path (/Group/page);
     * custom-scheme links also by host and path (xhj://Group/page).
     */
    fun openRoute(uri: Uri, web: Boolean): Boolean {
        val segments = uri.pathSegments
        val routeUri = if (segments.size >= 2) {
            uri
        } else if (!web && !uri.host.isNullOrEmpty() && segments.size == 1) {
            uri.buildUpon().path("/" + uri.host + "/" + segments[0]).build()
        } else {
            return false
        }
        return try {
            val postcard = ARouter.getInstance().build(routeUri)
            // Resolves the route without navigating; throws NoRouteFoundException when none.
            LogisticsCenter.completion(postcard)
            if (postcard.type != RouteType.ACTIVITY) return false
            postcard.navigation(this)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
