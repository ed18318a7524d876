/*
 * Declares Retrofit calls for binding an email address or phone number, requesting their
 * verification codes, fetching area codes and changing the password. Each call is a form POST that
 * sends the six shared client fields first and returns the raw ResponseBody in an RxJava
 * Observable for the caller to parse.
 */
package com.cyverel.module_my.data.api

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface UserApi {
    /**
     * email, code, password and checkPass are all Strings, so a positional call that swaps
     * password and checkPass still compiles; named arguments guard against that.
     */
    @POST("/user/auth/profile/bind-email")
    @FormUrlEncoded
    fun bindEmail(@Field("app_version") app_version: String,
                  @Field("user_device") user_device: String,
                  @Field("client") client: String,
                  @Field("version_type") version_type: String,
                  @Field("edition") edition: String,
                  @Field("type") type: String,
                  @Field("email") email: String,
                  @Field("code") code: String,
                  @Field("password") password: String,
                  @Field("checkPass") checkPass: String): Observable<ResponseBody>

    /**
     * Sends only the target email after the shared fields.
     */
    @POST("/user/auth/profile/bind-email-code")
    @FormUrlEncoded
    fun sendEmailCode(@Field("app_version") app_version: String,
                      @Field("user_device") user_device: String,
                      @Field("client") client: String,
                      @Field("version_type") version_type: String,
                      @Field("edition") edition: String,
                      @Field("type") type: String,
                      @Field("email") email: String): Observable<ResponseBody>

    /**
     * area_code, phone and code are all Strings, so the compiler does not check their order at the
     * call site.
     */
    @POST("/user/auth/profile/bind-phone")
    @FormUrlEncoded
    fun bindPhone(@Field("app_version") app_version: String,
                  @Field("user_device") user_device: String,
                  @Field("client") client: String,
                  @Field("version_type") version_type: String,
                  @Field("edition") edition: String,
                  @Field("type") type: String,
                  @Field("area_code") area_code: String,
                  @Field("phone") phone: String,
                  @Field("code") code: String): Observable<ResponseBody>

    /**
     * Adds equipment, version, device, time and public fields beyond the phone number. The form
     * name public comes from the annotation, while the Kotlin parameter is called publicParam.
     */
    @POST("/user/auth/profile/bind-phone-code")
    @FormUrlEncoded
    fun sendPhoneCode(@Field("app_version") app_version: String,
                      @Field("user_device") user_device: String,
                      @Field("client") client: String,
                      @Field("version_type") version_type: String,
                      @Field("edition") edition: String,
                      @Field("type") type: String,
                      @Field("area_code") area_code: String,
                      @Field("phone") phone: String,
                      @Field("equipment") equipment: String,
                      @Field("version") version: String,
                      @Field("device") device: String,
                      @Field("time") time: String,
                      @Field("public") publicParam: String): Observable<ResponseBody>

    /**
     * Takes no arguments beyond the shared fields.
     */
    @POST("/user/phone-area-code")
    @FormUrlEncoded
    fun getAreaCode(@Field("app_version") app_version: String,
                    @Field("user_device") user_device: String,
                    @Field("client") client: String,
                    @Field("version_type") version_type: String,
                    @Field("edition") edition: String,
                    @Field("type") type: String): Observable<ResponseBody>

    /**
     * The new value goes under password and the old one under old_password, in that parameter
     * order, so swapping them positionally still compiles.
     */
    @POST("/user/auth/password/update")
    @FormUrlEncoded
    fun changePassword(@Field("app_version") app_version: String,
                       @Field("user_device") user_device: String,
                       @Field("client") client: String,
                       @Field("version_type") version_type: String,
                       @Field("edition") edition: String,
                       @Field("type") type: String,
                       @Field("password") password: String,
                       @Field("old_password") old_password: String): Observable<ResponseBody>
}
