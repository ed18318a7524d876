package com.cyverel.module_login.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cyverel.baselibrary.ui.activity.BaseActivity
import com.cyverel.module_login.R

/**
 * Article page (user agreement, liability statement): the "title" extra goes in the title bar and
 * the "html" extra (the article's HTML) is shown below it. Back closes the page.
 */
@Route(path = "/Html/webView")
class UserHTMLActivity : BaseActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_html)
        webView = findViewById(R.id.user_html_web_view)
        findViewById<ImageView>(R.id.user_html_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.user_html_title).text = intent.getStringExtra("title") ?: ""
        webView.loadDataWithBaseURL(null, intent.getStringExtra("html") ?: "", "text/html", "utf-8", null)
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
