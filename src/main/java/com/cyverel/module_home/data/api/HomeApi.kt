/*
 * Declares Retrofit endpoints for the home module, each a form-encoded POST whose parameters
 * become form fields under the names given in their @Field annotations. Every method sends the
 * same six client fields (app_version, user_device, client, version_type, edition, type), and some
 * endpoints add currency, navbar_type, id or from. Responses come back as a raw ResponseBody
 * inside an RxJava 1 Observable, so callers parse the body themselves. The request runs when the
 * Observable is subscribed, provided the Retrofit instance has an RxJava call adapter registered.
 */
package com.cyverel.module_home.data.api

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface HomeApi {
    /**
     * Takes the same fields as getHome, plus from.
     */
    @POST("/user/v2/chat-servers")
    @FormUrlEncoded
    fun getChat(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("currency") currency: String,
        @Field("navbar_type") navbar_type: String,
        @Field("id") id: String,
        @Field("from") from: String
    ): Observable<ResponseBody>

    @POST("/user/coupon/popup")
    @FormUrlEncoded
    fun getCoupon(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("currency") currency: String
    ): Observable<ResponseBody>

    @POST("/user/currency/all")
    @FormUrlEncoded
    fun getCurrencyList(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("currency") currency: String
    ): Observable<ResponseBody>

    /**
     * Paths start with "/", so Retrofit resolves them against the host of the base URL and drops
     * any path the base URL has.
     */
    @POST("/user/v2/navbar-config")
    @FormUrlEncoded
    fun getHome(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("currency") currency: String,
        @Field("navbar_type") navbar_type: String,
        @Field("id") id: String
    ): Observable<ResponseBody>

    /**
     * Sends only the six shared fields, with no currency.
     */
    @POST("/user/auth/v2/profile")
    @FormUrlEncoded
    fun getMine(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String
    ): Observable<ResponseBody>

    @POST("/user/v2/user-goods")
    @FormUrlEncoded
    fun getOftenBuy(
        @Field("app_version") app_version: String,
        @Field("user_device") user_device: String,
        @Field("client") client: String,
        @Field("version_type") version_type: String,
        @Field("edition") edition: String,
        @Field("type") type: String,
        @Field("currency") currency: String
    ): Observable<ResponseBody>
}
