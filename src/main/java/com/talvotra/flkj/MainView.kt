/*
 * View contract for MainPresenter, declaring nothing beyond what BaseView requires.
 */
package com.talvotra.flkj

import com.cyverel.baselibrary.presenter.view.BaseView

interface MainView : BaseView {
}
