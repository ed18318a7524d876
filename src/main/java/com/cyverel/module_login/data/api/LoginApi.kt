/*
 * Declares the Retrofit endpoints the login module calls: login, registration, setting and
 * resetting passwords, verification codes, captcha, area codes and an article fetch. Every method
 * returns an RxJava 1 Observable of the raw ResponseBody, so callers parse the reply themselves.
 * Most calls are form-encoded and start with the same six fields (app_version, user_device,
 * client, version_type, edition, type), followed by fields for that call. getLogin and register
 * send a SubUserBean as the request body instead, and getArticle uses a query parameter. Each path
 * starts with "/", so Retrofit resolves it from the host of the base URL and drops any path the
 * base URL has.
 */
package com.cyverel.module_login.data.api

import com.cyverel.module_login.data.bean.SubUserBean

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface LoginApi {
    /**
     * Only the new password goes with the common fields; no email or phone is part of this
     * request.
     */
    @POST("/user/auth/password/set")
    @FormUrlEncoded
    fun bindPassword(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("password")  password: String,
    ): Observable<ResponseBody>

    /**
     * The two checkAccount overloads share one path and differ in arity: seven arguments send
     * email, and eight send area_code and phone.
     */
    @POST("/user/auth/password/get-email-phone")
    @FormUrlEncoded
    fun checkAccount(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("email")  email: String,
    ): Observable<ResponseBody>

    @POST("/user/auth/password/get-email-phone")
    @FormUrlEncoded
    fun checkAccount(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code") area_code: String,@Field("phone")  phone: String,
    ): Observable<ResponseBody>

    /**
     * Shares its path with checkFindPhoneCode; the email version sends email and code, the phone
     * version sends area_code, phone and code.
     */
    @POST("/user/auth/password/verification-code")
    @FormUrlEncoded
    fun checkFindEmailCode(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("email")  email: String,@Field("code")  code: String,
    ): Observable<ResponseBody>

    @POST("/user/auth/password/verification-code")
    @FormUrlEncoded
    fun checkFindPhoneCode(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code") area_code: String,@Field("phone")  phone: String,@Field("code")  code: String,
    ): Observable<ResponseBody>

    /**
     * Takes only the six common fields; nothing about the user is sent.
     */
    @POST("/user/phone-area-code")
    @FormUrlEncoded
    fun getAreaCode(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    ): Observable<ResponseBody>

    /**
     * The only GET here; the article id travels as the id query parameter, not as a form field.
     */
    @GET("/user/cmsApi/article/getById?")
    fun getArticle(
            @Query("id") id: String
    ): Observable<ResponseBody>

    /**
     * Logs in with email and password; getLoginPassword is the phone version, with its own path.
     */
    @POST("/user/auth/login")
    @FormUrlEncoded
    fun getAuthLoginPassword(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("email")  email: String,@Field("password")  password: String,
    ): Observable<ResponseBody>

    /**
     * Sends a code to an email address. The request also carries captcha_key and captcha_value;
     * getFindImage is the only call here that reaches the captcha path.
     */
    @POST("/user/auth/password/get-code")
    @FormUrlEncoded
    fun getFindEmailMessage(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("email")  email: String,@Field("captcha_key") captcha_key: String,@Field("captcha_value")  captcha_value: String,
    ): Observable<ResponseBody>

    /**
     * Takes only the common fields; the captcha data comes back in the raw ResponseBody.
     */
    @POST("/user/auth/captcha")
    @FormUrlEncoded
    fun getFindImage(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    ): Observable<ResponseBody>

    /**
     * Besides the captcha pair, sends the same equipment, version, device, time and public fields
     * as getMessage. All are Strings, so callers must format time and the others as text before
     * the call.
     */
    @POST("/user/auth/password/get-code")
    @FormUrlEncoded
    fun getFindPhoneMessage(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code") area_code: String,@Field("phone")  phone: String,
    @Field("captcha_key") captcha_key: String,@Field("captcha_value")  captcha_value: String,
    @Field("equipment") equipment: String,@Field("version")  version: String,
    @Field("device") device: String,@Field("time")  time: String,@Field("public")  public: String,
    ): Observable<ResponseBody>

    @POST("/user/auth/login-by-phone")
    fun getLogin(@Body subUserBean: SubUserBean): Observable<ResponseBody>

    /**
     * Logs in with phone and password; area_code and phone together identify the account, as in
     * the other phone calls.
     */
    @POST("/user/auth/login-by-phone-password")
    @FormUrlEncoded
    fun getLoginPassword(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code")  area_code: String,@Field("phone")  phone: String,@Field("password")  password: String,
    ): Observable<ResponseBody>

    /**
     * Requests a phone code without the image captcha pair that getFindPhoneMessage sends, but
     * with the same device fields.
     */
    @POST("/user/auth/phone-captcha")
    @FormUrlEncoded
    fun getMessage(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code") area_code: String,@Field("phone")  phone: String,
    @Field("equipment") equipment: String,@Field("version")  version: String,
    @Field("device") device: String,@Field("time")  time: String,@Field("public")  public: String,
    ): Observable<ResponseBody>

    /**
     * Uses the same SubUserBean body type as getLogin, so both depend on that class's serialised
     * form.
     */
    @POST("/user/auth/register")
    fun register(@Body subUserBean: SubUserBean): Observable<ResponseBody>

    /**
     * settingEmailPassword and settingPhonePassword post to one reset path. Each sends the code
     * checked earlier together with the new password.
     */
    @POST("/user/auth/password/reset")
    @FormUrlEncoded
    fun settingEmailPassword(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("email")  email: String,@Field("code")  code: String,@Field("password")  password: String,
    ): Observable<ResponseBody>

    @POST("/user/auth/password/reset")
    @FormUrlEncoded
    fun settingPhonePassword(
    @Field("app_version") app_version: String,@Field("user_device") user_device: String, @Field("client") client: String,
    @Field("version_type") version_type: String, @Field("edition") edition: String, @Field("type") type: String,
    @Field("area_code")  area_code: String,@Field("phone")  phone: String,@Field("code")  code: String,@Field("password")  password: String,
    ): Observable<ResponseBody>
}
