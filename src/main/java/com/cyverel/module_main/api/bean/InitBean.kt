/*
 * Mutable holders for a status/message/data JSON response. The data part carries QR code and H5
 * URLs, version details with a module list, a navbar list and two flags. Snake_case field names
 * match the JSON keys, so a name-based mapper can fill them without annotations.
 */
package com.cyverel.module_main.api.bean

class InitBean {
    var status: Int = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        var qrcode_wechat: String? = null
        var official_wechat_qrcode: String? = null
        var h5_url: String? = null
        var h5_url2: String? = null
        var version: Version? = null
        /**
         * Starts as an empty list rather than null, so callers can iterate navbar entries without
         * a null check when the key is absent and the initializer has run.
         */
        var navbar = ArrayList<Navbar>()
        var must_phone : Boolean = false
        var first_sale_promotion : Boolean = false

        class Navbar {

            var id: Int = 0
            var icon: String? = null
            var name: String? = null
            var url: String? = null
            var select_icon: String? = null
            var navbar_type: String? = null
            var need_login : Int = 0
        }

        class Version {
            var id: Int = 0
            var app_client_id: Int = 0
            var version: String? = null
            var description: String? = null
            var download_url: String? = null
            var channel: String? = null
            var notify_type: Int = 0
            var force_notify: Int = 0
            /**
             * Nullable, unlike navbar, so callers must handle a missing module list.
             */
            var version_modules: List<Version_modules>? = null

            class Version_modules {
                var id: Int = 0
                var app_client_version_id: Int = 0
                var module_key: String? = null
                var status: Int = 0
            }
        }

    }
}
