/*
 * Ties AreaCodeView to BasePresenter and adds no requests of its own.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.module_my.view.AreaCodeView

class AreaCodePresenter : BasePresenter<AreaCodeView>() {
}
