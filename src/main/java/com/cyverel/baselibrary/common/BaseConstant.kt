package com.cyverel.baselibrary.common

object BaseConstant {
    /**
     * THE base-URL setting: scheme + host[:port] of the server, with no trailing slash. Every
     * request (Retrofit and the raw OkHttp calls) is built from it. Override with the system
     * property app.base_url.
     */
    var baseUrl: String = System.getProperty("app.base_url", "http://127.0.0.1:8480")
}
