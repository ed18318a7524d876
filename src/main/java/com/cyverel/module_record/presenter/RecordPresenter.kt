package com.cyverel.module_record.presenter

/**
 * RecordFragment (the orders tab host) names its presenter RecordPresenter; the presenter that
 * drives RecordView is RecordAllPresenter, so this is the same class under that name.
 */
typealias RecordPresenter = RecordAllPresenter
