/*
 * Declares Retrofit form-encoded POST endpoints for search, each returning a raw ResponseBody
 * Observable that callers parse themselves. getSearchList adds the query s and the paging fields
 * page and pre_page, all passed as strings. getSearchWords sends the shared client fields with
 * navbar_type and id but no currency.
 */
package com.cyverel.module_home.data.api

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface SearchApi {
    /**
     * Fields are keyed by their annotation name, so placing currency before edition here changes
     * only the order of fields in the form body.
     */
    @POST("/user/v2/search")
    @FormUrlEncoded
    fun getSearchList(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("currency") currency: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("navbar_type") navbar_type: String,
        @Field("id") id: String,
        @Field("s") s: String,
        @Field("page") page: String,
        @Field("pre_page") pre_page: String
    ): Observable<ResponseBody>

    @POST("/user/v2/search-words")
    @FormUrlEncoded
    fun getSearchWords(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("navbar_type") navbar_type: String,
        @Field("id") id: String
    ): Observable<ResponseBody>
}
