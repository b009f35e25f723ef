/*
 * The SDK server's HTTP API. Every call posts a form (the common values that ApiRetrofit adds to
 * each request travel as headers) and answers a CommonResponse. getWxH5PayOrder fetches a WeChat H5
 * pay page as text, for a Retrofit built with the scalars converter.
 */
package com.alvinex.sdk.request

import com.alvinex.sdk.bean.CheckUpdateBean
import com.alvinex.sdk.bean.DypnsPhoneBean
import com.alvinex.sdk.bean.InitSdkBean
import com.alvinex.sdk.bean.LoginResultBean
import com.alvinex.sdk.bean.PayDataResultBean
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface CommonApiService {

    @POST("sdk/init")
    fun initSdk(): Call<CommonResponse<InitSdkBean>>

    @POST("sdk/activation")
    fun activationSdk(): Call<CommonResponse<Any>>

    @POST("sdk/checkVersion")
    fun checkVersion(): Call<CommonResponse<CheckUpdateBean>>

    @FormUrlEncoded
    @POST("sdk/pointReport")
    fun pointReport(
        @Field("tag") tag: String,
        @Field("source") source: String,
        @Field("time") time: String
    ): Call<CommonResponse<Any>>

    @FormUrlEncoded
    @POST("sdk/roleLog")
    fun roleLog(@FieldMap map: Map<String, String>): Call<CommonResponse<Any>>

    @FormUrlEncoded
    @POST("user/verifyCode")
    suspend fun verifyCode(@FieldMap map: Map<String, String>): CommonResponse<Any>

    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(@FieldMap map: Map<String, String>): CommonResponse<LoginResultBean>

    @FormUrlEncoded
    @POST("user/dypnsPhone")
    suspend fun getDypnsPhone(@FieldMap map: Map<String, String>): CommonResponse<DypnsPhoneBean>

    @FormUrlEncoded
    @POST("user/realNameAuth")
    suspend fun realNameAuth(@FieldMap map: Map<String, String>): CommonResponse<Any>

    @FormUrlEncoded
    @POST("pay/createOrder")
    suspend fun createOrder(@FieldMap map: Map<String, String>): CommonResponse<PayDataResultBean>

    @GET
    suspend fun getWxH5PayOrder(@Url url: String?, @Header("Referer") referer: String?): Response<String>
}
