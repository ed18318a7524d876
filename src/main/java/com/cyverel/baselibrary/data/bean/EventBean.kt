package com.cyverel.baselibrary.data.bean

/**
 * Tab switch event: bonus is the tab index as text ("1" = sort tab), id the category to select.
 */
class EventBean {
    var bonus: String = ""
    var id: String = ""
}
