/*
 * Abstract MVP activity built on BaseActivity. onCreate inflates the subclass layout, injects
 * ARouter fields, locks portrait, prepares the loading dialog and styles the status bar, and only
 * then calls initView. initData runs on every onResume. As a BaseView, it shows or hides the
 * loading dialog and shows errors as toasts for its presenter, which subclasses assign to
 * mPresenter.
 */
package com.cyverel.baselibrary.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.presenter.view.BaseView
import com.cyverel.baselibrary.widgets.LoadingDialogUtil

abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), BaseView {
    lateinit var mView: View
    private var loadingDialogUtil: LoadingDialogUtil? = null
    /**
     * Never assigned here; subclasses must set it before use, because reading an unset lateinit
     * throws.
     */
    lateinit var mPresenter: T
    @JvmName("setMPresenterFn") fun setMPresenter(presenter: T) { mPresenter = presenter }
    private var url=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = View.inflate(this, bindLayout(), null)
        setContentView(mView)
        // Injection runs before initView, so ARouter-annotated fields are already filled when
        // initView reads them.
        ARouter.getInstance().inject(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        loadingDialogUtil = LoadingDialogUtil()
        loadingDialogUtil!!.create(this)
        (application as BaseApplication).setServiceEntranceActivity(javaClass)
        // The light status bar flag needs API 23, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = this.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(android.R.color.white))
            val decorView: View = window.getDecorView()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Also tries the MIUI dark status bar text; on other systems the reflection fails, and the
        // failure is only logged.
        setMiuiStatusBarDarkMode(this, true)

        initView()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls, such as those in initData on
        // resume, see the new extras.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only after creation, so data reloads each time the screen
        // returns.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so its window is not left attached to the destroyed activity.
        if (loadingDialogUtil!!.getLoadingDialog() != null) {
            val loadingDialog: Dialog = loadingDialogUtil!!.getLoadingDialog() as Dialog
            loadingDialog.dismiss()
        }

    }


    protected abstract fun bindLayout(): Int

    abstract fun initView()
    abstract fun initData()
    override fun showLoading() {
        loadingDialogUtil!!.start()
    }

    override fun hideLoading() {
        loadingDialogUtil!!.stop()
    }

    fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean): Boolean {
        val clazz: Class<*> = activity.window.javaClass
        try {
            var darkModeFlag: Int
            val layoutParams =
                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            darkModeFlag = field.getInt(layoutParams)
            val setExtraFlags = clazz.getMethod(
                "setExtraFlags",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            // The first argument is the flag value and the second is the mask: dark mode sets the
            // bit, and 0 clears it.
            setExtraFlags.invoke(activity.window, if (darkmode) darkModeFlag else 0, darkModeFlag)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * color is a color resource id, not a color value, because it goes through resources.getColor.
     */
    open fun changeBar(color:Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = this.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(color))
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onError(text: String) {
        val toast: Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        toast.show()
    }


}
