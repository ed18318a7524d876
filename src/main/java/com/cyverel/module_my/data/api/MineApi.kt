/*
 * Declares Retrofit calls for favorites, profile, logout, an article lookup, a banner and FAQ
 * entries, all returning the raw ResponseBody in an RxJava Observable. Each path starts with a
 * slash, so Retrofit resolves it from the host root of the base URL and drops any path that URL
 * carries.
 */
package com.cyverel.module_my.data.api

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface MineApi {
    /**
     * Unlike the other form calls here, it sends currency instead of navbar_type and id, and takes
     * page as a String.
     */
    @POST("/user/favorite/list")
    @FormUrlEncoded
    fun getCollection(@Field("app_version") app_version: String,
                      @Field("user_device") user_device: String,
                      @Field("client") client: String,
                      @Field("version_type") version_type: String,
                      @Field("edition") edition: String,
                      @Field("currency") currency: String,
                      @Field("type") type: String,
                      @Field("page") page: String,
                      @Field("pre_page") pre_page:String): Observable<ResponseBody>

    /**
     * Sends the same eight fields as the authentication calls.
     */
    @POST("/user/auth/v2/profile")
    @FormUrlEncoded
    fun getMine(@Field("app_version") app_version: String,
                @Field("user_device") user_device: String,
                @Field("client") client: String,
                @Field("version_type") version_type: String,
                @Field("edition") edition: String,
                @Field("type") type: String,
                @Field("navbar_type") navbar_type: String,
                @Field("id") id:String): Observable<ResponseBody>

    /**
     * Sends only the six shared client fields and no id.
     */
    @POST("/user/auth/logout")
    @FormUrlEncoded
    fun exit(@Field("app_version") app_version: String,
             @Field("user_device") user_device: String,
             @Field("client") client: String,
             @Field("version_type") version_type: String,
             @Field("edition") edition: String,
             @Field("type") type: String): Observable<ResponseBody>

    /**
     * The only GET here: id goes into the query string and no client fields are sent.
     */
    @GET("/user/cmsApi/article/getById?")
    fun getArticle(@Query("id")id:String):Observable<ResponseBody>

    //我的页面 横幅

    @POST("/user/v2/navbar-config")
    @FormUrlEncoded
    fun getMineBanner(@Field("app_version")app_version:String,
                      @Field("user_device")user_device:String,
                      @Field("client")client:String,
                      @Field("version_type")version_type:String,
                      @Field("edition")edition:String,
                      @Field("type")type:String,
                      @Field("currency")currency:String,
                      @Field("navbar_type")navbar_type:String,
                      @Field("id")id:String):Observable<ResponseBody>

    @POST("/user/v2/faq")
    @FormUrlEncoded
    fun getQuestion(@Field("app_version")app_version:String,
                      @Field("user_device")user_device:String,
                      @Field("client")client:String,
                      @Field("version_type")version_type:String,
                      @Field("edition")edition:String,
                      @Field("type")type:String,
                      @Field("navbar_type")navbar_type:String,
                      @Field("id")id:String,
                      @Field("more")more:String):Observable<ResponseBody>

}
