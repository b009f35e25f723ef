/*
 * The one Retrofit client for the SDK server. Its base URL is the base_url setting in
 * sdk_server.properties, read from the class path so that it is known before any Application is.
 * Every request carries the values that initSdk stores in CommonData, the device id and the
 * cached login token as headers.
 */
package com.alvinex.sdk.retrofit

import com.alvinex.sdk.constant.CommonData
import com.alvinex.sdk.engine.UserDataCacheEngine
import com.alvinex.sdk.request.CommonApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Properties
import java.util.concurrent.TimeUnit

class ApiRetrofit private constructor() {

    val apiService: CommonApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(getOkhttpClientBuilder().build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CommonApiService::class.java)

    fun getOkhttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("app_id", CommonData.appId ?: "")
                    .header("channel_id", CommonData.channelId ?: "")
                    .header("package_id", CommonData.packageId ?: "")
                    .header("sdk_version", CommonData.sdkVersion)
                    .header("device_id", CommonData.getUuid())
                    .header("token", UserDataCacheEngine.getInstance().getUserToken() ?: "")
                    .build()
                chain.proceed(request)
            }
    }

    companion object {
        private val baseUrl: String by lazy {
            val settings = Properties()
            ApiRetrofit::class.java.getResourceAsStream("/sdk_server.properties")?.use { settings.load(it) }
            settings.getProperty("base_url")
        }

        private val apiRetrofit by lazy { ApiRetrofit() }

        fun instance(): ApiRetrofit = apiRetrofit
    }
}
