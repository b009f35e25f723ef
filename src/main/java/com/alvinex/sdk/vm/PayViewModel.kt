/*
 * Runs the SDK payment steps and reports each outcome through mSuccessLiveData as a LiveDataBean
 * tagged with a companion key. Order creation calls the API on the IO dispatcher. Alipay runs
 * PayTask on its own thread and posts back on the UI thread. The WeChat H5 flow fetches the pay
 * page and pulls a link out of its HTML. Observers must check the tag before reading the payload,
 * because each tag carries a different data type.
 */
package com.alvinex.sdk.vm

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.PayTask
import com.alvinex.sdk.bean.AliPayResult
import com.alvinex.sdk.bean.LiveDataBean
import com.alvinex.sdk.bean.WxH5PayBean
import com.alvinex.sdk.request.CommonApiService
import com.alvinex.sdk.retrofit.ApiRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class PayViewModel : BaseViewModel() {

    companion object {
        const val CRATE_PAY_ORDER_SUCCESS = "CRATE_PAY_ORDER_SUCCESS"
        const val CRATE_PAY_ORDER_FAIL = "CRATE_PAY_ORDER_FAIL"
        const val ALI_PAY_RESULT = "ALI_PAY_RESULT"
        const val WXH5_PAY_ORDER_RESULT = "WXH5_PAY_ORDER_RESULT"
    }

    /**
     * Only entries whose getString result is non-null are kept, and a null bundle yields an empty
     * map.
     */
    fun convertBundleToMap(bundle: Bundle?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        bundle?.keySet()?.forEach { key ->
            val value = bundle.getString(key)
            value?.let { map[key] = value }
        }
        return map
    }

    fun requestPayData(requestMap: Map<String, String>) {
        launch {
            val result = withContext(Dispatchers.IO) {
                ApiRetrofit.instance().apiService.createOrder(requestMap)
            }
            // Both branches post the same result.data, so only the tag tells success from failure.
            executeResponse(result, {
                mSuccessLiveData.value = LiveDataBean(CRATE_PAY_ORDER_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(CRATE_PAY_ORDER_FAIL, result.data)
            })
        }
    }

    fun lunchAliPay(aliPayData: String, activity: Activity) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread, and
        // LiveData.value is set back on the main thread through runOnUiThread.
        Thread {
            val payTask = PayTask(activity)
            val payResult = payTask.payV2(aliPayData, true)
            val aliRet = AliPayResult(payResult)
            activity.runOnUiThread {
                mSuccessLiveData.value = LiveDataBean(ALI_PAY_RESULT, aliRet)
            }
        }.start()
    }

    fun getWxH5PayOrder(wxH5PayBean: WxH5PayBean) {
        // A separate client with a scalars converter is built on every call so that the page body
        // arrives as a raw String, while the shared OkHttp setup is reused.
        val commonApiService = Retrofit.Builder()
            .baseUrl("https://wx.tenpay.com")
            .client(ApiRetrofit.instance().getOkhttpClientBuilder().build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(CommonApiService::class.java)
        uiScope.launch {
            val response = commonApiService.getWxH5PayOrder(
                wxH5PayBean.mweb_url,
                wxH5PayBean.referer_url
            )
            // An HTTP error and an empty body both post a null payload under the same tag.
            if (response.isSuccessful) {
                val htmlString = response.body()
                if (htmlString != null) {
                    val pair = extractDeeplinkAndUrl(htmlString)
                    val deeplink = pair.first
                    val url = pair.second
                    // The deeplink wins, the url is used only when no deeplink was found, and both
                    // can be null.
                    mSuccessLiveData.value =
                        LiveDataBean(WXH5_PAY_ORDER_RESULT, deeplink ?: url)
                } else {
                    mSuccessLiveData.value = LiveDataBean(WXH5_PAY_ORDER_RESULT, null)
                }
            } else {
                mSuccessLiveData.value = LiveDataBean(WXH5_PAY_ORDER_RESULT, null)
            }
        }
    }

    // Pulls the deeplink and the "var url" value out of the H5 pay page.
    private fun extractDeeplinkAndUrl(html: String): Pair<String?, String?> {
        // The lazy group stops at the first closing quote and find takes only the first match, so
        // deeplink = "abc" yields abc.
        val deeplinkPattern = "deeplink\\s*=\\s*\"(.*?)\""
        val urlPattern = "var\\s*url\\s*=\\s*\"(.*?)\""
        val deeplinkRegex = Regex(deeplinkPattern)
        val urlRegex = Regex(urlPattern)
        val deeplinkMatch = deeplinkRegex.find(html)
        val urlMatch = urlRegex.find(html)
        return Pair(
            deeplinkMatch?.groupValues?.get(1),
            urlMatch?.groupValues?.get(1)
        )
    }

}
