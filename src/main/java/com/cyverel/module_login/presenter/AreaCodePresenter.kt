package com.cyverel.module_login.presenter

import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.module_login.view.AreaCodeView

/**
 * 选择区域的Presenter
 */
class AreaCodePresenter : BasePresenter<AreaCodeView>()
