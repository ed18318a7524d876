/*
 * Declares no callbacks of its own beyond those BaseView provides.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

interface AreaCodeView:BaseView {

}
