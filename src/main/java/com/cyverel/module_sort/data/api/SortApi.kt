/*
 * Declares two Retrofit form-encoded POST calls that return the raw response body wrapped in an
 * RxJava Observable, and each parameter is sent under the form key named in its Field annotation.
 */
package com.cyverel.module_sort.data.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface SortApi {

    @FormUrlEncoded
    @POST("/user/v2/navbar-config")
    fun getSort(@Field("app_version") app_version: String,
                @Field("user_device") user_device: String,
                @Field("client") client: String,
                @Field("version_type") version_type: String,
                @Field("edition") edition: String,
                @Field("type") type: String,
                @Field("currency") currency: String,
                @Field("navbar_type") navbar_type: String,
                @Field("id") id: String
    ) : Observable<ResponseBody>

    @FormUrlEncoded
    @POST("/user/v2/goods")
    fun sortList(
            @Field("app_version") app_version: String,
            @Field("user_device") user_device: String,
            @Field("client") client: String,
            @Field("version_type") version_type: String,
            @Field("edition") edition: String,
            @Field("currency") currency: String,
            @Field("type") type: String,
            @Field("navbar_type") navbar_type: String,
            @Field("id") id: String,
            @Field("category_id") category_id: String,
            @Field("page") page: String,
            @Field("pre_page") pre_page: String
    ): Observable<ResponseBody>
}
