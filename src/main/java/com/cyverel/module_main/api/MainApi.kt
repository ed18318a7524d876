/*
 * Retrofit interface with one form-encoded POST to /user/v2/chat-servers. It sends ten string
 * fields and returns the raw response body as an RxJava 1 Observable for the caller to parse.
 */
package com.cyverel.module_main.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface MainApi {

    @FormUrlEncoded
    @POST("/user/v2/chat-servers")
    fun getChat(@Field("app_version") app_version:String, @Field("user_device") user_device:String, @Field("client") client: String, @Field("version_type") version_type:String,
                @Field("edition") edition:String, @Field("type") type:String,
                @Field("currency") currency:String, @Field("navbar_type") navbar_type:String,
                @Field("id") id:String, @Field("from") from:String) : Observable<ResponseBody>

}
