package com.cyverel.module_home.data.bean

import io.realm.RealmObject

/**
 * One search-history row: one row per search term; time is the formatted date of its last search.
 */
open class SearchRealBean : RealmObject() {
    var id: Int = 0
    var name: String? = null
    var time: String? = null
}
