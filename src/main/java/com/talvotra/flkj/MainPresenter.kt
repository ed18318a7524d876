/*
 * Presenter bound to MainView that adds nothing beyond BasePresenter's behavior.
 */
package com.talvotra.flkj

import com.cyverel.baselibrary.presenter.BasePresenter

class MainPresenter : BasePresenter<MainView>() {}
