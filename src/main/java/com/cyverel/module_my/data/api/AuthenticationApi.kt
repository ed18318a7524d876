/*
 * Declares Retrofit endpoints for submitting, resubmitting and listing authentication records and
 * for uploading a voucher. Each method returns an RxJava Observable of the raw ResponseBody, so
 * callers parse the reply themselves; the three form calls all send the same eight client and
 * record fields.
 */
package com.cyverel.module_my.data.api

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface AuthenticationApi {
    /**
     * Takes exactly the same fields as sub below and differs only in the path, so a caller picks
     * resubmission by method, not by a flag.
     */
    @POST("/user/auth/v2/user-auth/re-submit")
    @FormUrlEncoded
    fun reSub(@Field("app_version") app_version: String,
              @Field("user_device") user_device: String,
              @Field("client") client: String,
              @Field("version_type") version_type: String,
              @Field("edition") edition: String,
              @Field("type") type: String,
              @Field("navbar_type") navbar_type: String,
              @Field("id") id:String): Observable<ResponseBody>

    @POST("/user/auth/v2/user-auth/submit")
    @FormUrlEncoded
    fun sub(@Field("app_version") app_version: String,
              @Field("user_device") user_device: String,
              @Field("client") client: String,
              @Field("version_type") version_type: String,
              @Field("edition") edition: String,
              @Field("type") type: String,
              @Field("navbar_type") navbar_type: String,
            @Field("id") id:String): Observable<ResponseBody>

    /**
     * Sends the given RequestBody unchanged and without form encoding, so its content type and any
     * multipart boundary come from how the caller built it.
     */
    @POST("/user/auth/v2/user-auth/voucher-upload")
    fun uploadFile(@Body body: RequestBody): Observable<ResponseBody>
    @POST("/user/auth/v2/user-auth")
    @FormUrlEncoded
    fun getAuthList(@Field("app_version") app_version: String,
                    @Field("user_device") user_device: String,
                    @Field("client") client: String,
                    @Field("version_type") version_type: String,
                    @Field("edition") edition: String,
                    @Field("type") type: String,
                    @Field("navbar_type") navbar_type: String,
                    @Field("id") id:String): Observable<ResponseBody>
}
