/*
 * Declares a view contract that adds nothing beyond BaseView.
 */
package com.cyverel.module_login.view

import com.cyverel.baselibrary.presenter.view.BaseView

interface AreaCodeView : BaseView
