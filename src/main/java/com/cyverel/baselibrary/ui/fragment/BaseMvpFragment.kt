/*
 * Base class for the MVP fragments. It inflates the subclass layout, creates a loading dialog tied
 * to the host activity, and maps the BaseView callbacks onto that dialog and a toast. Subclasses
 * supply the layout id and must assign mPresenter before anything reads it, since reading an unset
 * lateinit property throws.
 */
package com.cyverel.baselibrary.ui.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.presenter.view.BaseView
import com.cyverel.baselibrary.widgets.LoadingDialogUtil

/**
 * Fragment counterpart of BaseMvpActivity: mView is the inflated bindLayout(), initView runs once
 * the view exists (onViewCreated) and initData on every resume.
 */
abstract class BaseMvpFragment<T : BasePresenter<*>> : BaseFragment<T>(), BaseView {
    lateinit var mView: View
    lateinit var mPresenter: T
    private var loadingDialogUtil: LoadingDialogUtil? = null

    /**
     * The JVM name is set apart because the lateinit property already generates a getMPresenter
     * getter, and the two signatures would clash.
     */
    @JvmName("getMPresenterFn")
    fun getMPresenter(): T = mPresenter

    /**
     * The same applies here: the property's setter already takes the name setMPresenter.
     */
    @JvmName("setMPresenterFn")
    fun setMPresenter(presenter: T) {
        mPresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(bindLayout(), container, false)
        loadingDialogUtil = LoadingDialogUtil()
        // A new dialog is made for each created view, and requireActivity throws if the fragment
        // is not attached.
        loadingDialogUtil!!.create(requireActivity())
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so it must tolerate repeated calls.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed together with the view so it is not left showing over the
        // activity.
        if (loadingDialogUtil?.getLoadingDialog() != null) {
            val loadingDialog: Dialog = loadingDialogUtil!!.getLoadingDialog() as Dialog
            loadingDialog.dismiss()
        }
    }

    protected abstract fun bindLayout(): Int

    abstract fun initView()
    abstract fun initData()

    /**
     * The ?. call does nothing until onCreateView has made the dialog.
     */
    override fun showLoading() {
        loadingDialogUtil?.start()
    }

    override fun hideLoading() {
        loadingDialogUtil?.stop()
    }

    /**
     * color is a color resource id, not a color value.
     */
    open fun changeBar(color: Int) {
        val activity = activity ?: return
        // Light status bar icons need API 23, so older versions leave the bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(color)
            // This assignment replaces every other visibility flag on the decor view with the
            // light-status-bar flag alone, which turns the icons dark for a light bar color.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onError(text: String) {
        val toast: Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.show()
    }
}
