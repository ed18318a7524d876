/*
 * Declares Retrofit calls that upload an image file and update single profile fields, all
 * returning the raw ResponseBody as an RxJava Observable. Four methods post to the same profile
 * update path, each carrying a different field, so one call changes one attribute.
 */
package com.cyverel.module_my.data.api

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import rx.Observable

interface UploadApi {
    /**
     * Sends a single multipart part whose name, file name and content type the caller sets when
     * building it.
     */
    @POST("/user/image-upload")
    @Multipart
    fun uploadMore(@Part file: MultipartBody.Part?): Observable<ResponseBody>

    @POST("/user/auth/v2/profile/update")
    @FormUrlEncoded
    fun uploadName(@Field("app_version") app_version: String,
                   @Field("user_device") user_device: String,
                   @Field("client") client: String,
                   @Field("version_type") version_type: String,
                   @Field("edition") edition: String,
                   @Field("type") type: String,
                   @Field("nickname") nickname: String): Observable<ResponseBody>

    /**
     * Repeats the certificate[] field once per list element and sends none of the shared client
     * fields.
     */
    @POST("/user/auth/v2/profile/update")
    @FormUrlEncoded
    fun uploadImage(@Field("certificate[]") certificate: ArrayList<String>): Observable<ResponseBody>

    @POST("/user/auth/v2/profile/update")
    @FormUrlEncoded
    fun uploadWechat(@Field("app_version") app_version: String,
                     @Field("user_device") user_device: String,
                     @Field("client") client: String,
                     @Field("version_type") version_type: String,
                     @Field("edition") edition: String,
                     @Field("type") type: String,
                     @Field("wechat") wechat: String): Observable<ResponseBody>

    /**
     * Same fields as uploadWechat except the last, which is sent under qq.
     */
    @POST("/user/auth/v2/profile/update")
    @FormUrlEncoded
    fun uploadQQ(@Field("app_version") app_version: String,
                     @Field("user_device") user_device: String,
                     @Field("client") client: String,
                     @Field("version_type") version_type: String,
                     @Field("edition") edition: String,
                     @Field("type") type: String,
                     @Field("qq") qq: String): Observable<ResponseBody>
}
