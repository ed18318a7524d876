/*
 * Declares form-encoded POST calls for the paged order list, for receiving an order by order_no
 * and for fetching chat servers. Each returns an RxJava 1 Observable of the raw ResponseBody for
 * the caller to parse. Only getChat sends navbar_type and id, and it matches
 * OrderDetailApi.getChat in path and field order.
 */
package com.cyverel.module_record.data.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

 interface RecordApi{

     /**
      * Both page and status are passed as strings, so numeric values must be converted before the
      * call.
      */
     @FormUrlEncoded
     @POST("/user/order/list")
     fun record(
         @Field("app_version") app_version :String,
         @Field("user_device") user_device:String,
         @Field("client") client:String,
         @Field("version_type") version_type:String,
         @Field("edition") edition:String,
         @Field("type") type:String,
         @Field("currency") currency:String,
         @Field("page") page:String,
         @Field("status") status:String
     ): Observable<ResponseBody>

     /**
      * Identifies the order only by order_no and sends no id or navbar_type field.
      */
     @FormUrlEncoded
     @POST("/user/order/receive")
     fun receive(
         @Field("app_version") app_version :String,
         @Field("user_device") user_device:String,
         @Field("client") client:String,
         @Field("version_type") version_type:String,
         @Field("edition") edition:String,
         @Field("type") type:String,
         @Field("currency") currency:String,
         @Field("order_no") order_no:String
     ): Observable<ResponseBody>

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
