/*
 * Declares the Retrofit calls for one order's detail, its payment-page banner, cancelling it and
 * fetching chat servers, each sent as a form-encoded POST. Every call repeats the same client
 * fields (app_version, user_device, client, version_type, edition, currency, type, navbar_type)
 * plus id. Each returns an RxJava 1 Observable of the raw ResponseBody, so the caller must parse
 * the body itself.
 */
package com.cyverel.module_record.data.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface OrderDetailApi{

    /**
     * Sends both id and order_no, and each field goes into the form body in parameter order. The
     * request runs only once the Observable is subscribed.
     */
    @FormUrlEncoded
    @POST("/user/order/details")
    fun getDetail(
        @Field("app_version") app_version :String,
        @Field("user_device") user_device:String,
        @Field("client") client:String,
        @Field("version_type") version_type:String,
        @Field("edition") edition:String,
        @Field("currency") currency:String,
        @Field("type") type:String,
        @Field("navbar_type") navbar_type:String,
        @Field("id") id:String,
        @Field("order_no") order_no:String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("/user/coupon/payment-page-banner")
    fun getBanner(
        @Field("app_version") app_version :String,
        @Field("user_device") user_device:String,
        @Field("client") client:String,
        @Field("version_type") version_type:String,
        @Field("edition") edition:String,
        @Field("currency") currency:String,
        @Field("type") type:String,
        @Field("navbar_type") navbar_type:String,
        @Field("id") id:String
    ): Observable<ResponseBody>

    /**
     * Takes the same parameters in the same order as getDetail, so a caller can pass identical
     * arguments.
     */
    @FormUrlEncoded
    @POST("/user/order/cancel")
    fun getCancel(
        @Field("app_version") app_version :String,
        @Field("user_device") user_device:String,
        @Field("client") client:String,
        @Field("version_type") version_type:String,
        @Field("edition") edition:String,
        @Field("currency") currency:String,
        @Field("type") type:String,
        @Field("navbar_type") navbar_type:String,
        @Field("id") id:String,
        @Field("order_no") order_no:String
    ): Observable<ResponseBody>


    /**
     * Unlike getDetail, type comes before currency here, so positional arguments must be swapped.
     * The from field takes the place of order_no.
     */
    @FormUrlEncoded
    @POST("/user/v2/chat-servers")
    fun getChat(
        @Field("app_version") app_version :String,
        @Field("user_device") user_device:String,
        @Field("client") client:String,
        @Field("version_type") version_type:String,
        @Field("edition") edition:String,
        @Field("type") type:String,
        @Field("currency") currency:String,
        @Field("navbar_type") navbar_type:String,
        @Field("id") id:String,
        @Field("from") from:String
    ): Observable<ResponseBody>
}
