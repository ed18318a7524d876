/*
 * Holds a name and image pair, both nullable but starting as empty strings.
 */
package com.cyverel.module_my.data.bean

class MineCommonBean {
    var name: String? = ""
    var image: String? = ""
}
