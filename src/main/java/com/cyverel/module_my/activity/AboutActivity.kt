/*
 * About screen that shows a title with the app version and links to two terms articles. initView
 * wires the presenter, fills the header and tints the status bar. Tapping a terms item asks
 * AboutPresenter for an article by id. The result comes back through articleSuccess or
 * articleError from AboutView.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.ArticleBean
import com.cyverel.module_my.presenter.AboutPresenter
import com.cyverel.module_my.view.AboutView
import okhttp3.ResponseBody

/**
 * @Description 关于我们
 */
class AboutActivity : BaseMvpActivity<AboutPresenter>(), AboutView {

    override fun initData() {

    }


    override fun bindLayout(): Int {
        return R.layout.activity_about
    }

    lateinit var back: RelativeLayout
    lateinit var option: TextView
    // getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitleView")
    lateinit var title: TextView

    override fun initView() {
        // init must run before any tap on a terms item, because tvClick calls mPresenter.
        init()

        getData()

        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)

        title.text = "关于我们"
        option.visibility = View.GONE

        back.setOnClickListener { AppManager.instance.finishActivity(this) }

        // On API 23 and later, the status bar gets a white background and the light flag, which
        // switches its icons to a dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun init() {
        mPresenter = AboutPresenter()
        mPresenter.mView = this
    }

    fun getData() {
        // The version follows "V" on a second line, under the tagline.
        findViewById<CustomTextView>(R.id.about_title).text = "示例国际版-专业的海外华人购物平台\nV" + version
    }

    /**
     * 条款点击事件
     */
    fun tvClick(view: View) {
        // Any view other than the two terms items is ignored.
        when (view.id) {
            R.id.tv_user_use -> mPresenter.getArticle("7301")
            R.id.tv_liability -> mPresenter.getArticle("7302")
            else -> {
            }
        }
    }


    override fun articleSuccess(responseBody: ResponseBody) {
        // OkHttp's string() consumes the body, so it is read once here and parsed twice below.
        val string = responseBody.string()
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        // The envelope is checked first, and the full ArticleBean is parsed only when status is 1.
        // Other statuses do nothing.
        if (baseBean.status == 1) {
            val bean = Gson().fromJson(string, ArticleBean::class.java)
            ARouter.getInstance().build("/Html/webView").withString("html", bean.data!!.data!!.content).withString("title", bean.data!!.data!!.title).navigation()
        }
    }

    /**
     * The error text is ignored, and the same timeout toast is shown for every failure.
     */
    override fun articleError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

}
