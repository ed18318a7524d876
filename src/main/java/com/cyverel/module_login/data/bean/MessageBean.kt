/*
 * Reduces a response to its integer status, which defaults to zero.
 */
package com.cyverel.module_login.data.bean

class MessageBean {
    var status = 0
}
