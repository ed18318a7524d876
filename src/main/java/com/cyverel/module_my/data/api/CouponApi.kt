/*
 * Declares Retrofit calls for listing a user's coupons page by page and for redeeming a code, each
 * returning the raw ResponseBody as an RxJava Observable.
 */
package com.cyverel.module_my.data.api

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

/**
 * Both calls share seven leading form fields. getCouponList adds page as an Int, which Retrofit
 * sends as its decimal text, while pre_page and status go as given strings. getCoupon adds only
 * the code.
 */
interface CouponApi {
    //获取用户优惠券
    @POST("/user/coupon/list")
    @FormUrlEncoded
    fun getCouponList(@Field("app_version") app_version: String,
                      @Field("user_device") user_device: String,
                      @Field("client") client: String,
                      @Field("version_type") version_type: String,
                      @Field("edition") edition: String,
                      @Field("type") type: String,
                      @Field("navbar_type") navbar_type: String,
                      @Field("id") id:String,
                      @Field("page") page:Int,
                      @Field("pre_page") pre_page:String,
                      @Field("status") status:String): Observable<ResponseBody>

    //兑换优惠券
    @POST("/user/coupon/use-code")
    @FormUrlEncoded
    fun getCoupon(@Field("app_version") app_version: String,
                  @Field("user_device") user_device: String,
                  @Field("client") client: String,
                  @Field("version_type") version_type: String,
                  @Field("edition") edition: String,
                  @Field("type") type: String,
                  @Field("navbar_type") navbar_type: String,
                  @Field("id") id:String,
                  @Field("code") code:String):Observable<ResponseBody>

}
