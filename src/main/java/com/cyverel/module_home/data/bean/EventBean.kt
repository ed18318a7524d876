/*
 * Two nullable strings, money and bonus_id, and no other behaviour.
 */
package com.cyverel.module_home.data.bean

class EventBean {
    var money: String? = null
    var bonus_id: String? = null
}
