/*
 * Gson shape for a paged question-and-answer response; inside Data the nested class List shadows
 * kotlin's List, so list holds these items.
 */
package com.cyverel.module_my.data.bean

import java.util.ArrayList

class MineQuestionBean {
    var status:Int = 0
    var message:String? = null
    var data:Data? = null

    class Data{
        var list:ArrayList<List>? = null
        var has_more:Boolean = false

        class List{
            var id:Int = 0
            var sort:Int = 0
            var question:String? = null
            var answer:String? = null
            var data_type:Int = 0
            var isSelect:Int = 0
        }
    }
}
