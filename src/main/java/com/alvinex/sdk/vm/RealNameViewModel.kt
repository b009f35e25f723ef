/*
 * Submits a user's name, ID card number and cached uid to the backend for real-name verification
 * and passes the outcome to observers. startRealName runs the request off the main thread, then
 * gives the response to executeResponse. Its success or failure branch posts a LiveDataBean to
 * mSuccessLiveData, tagged with one of the companion constants and carrying the response data.
 */
package com.alvinex.sdk.vm

import com.alvinex.sdk.bean.LiveDataBean
import com.alvinex.sdk.constant.CommonData
import com.alvinex.sdk.constant.PointReportEventConstants
import com.alvinex.sdk.engine.GamePointEventReportEngine
import com.alvinex.sdk.engine.UserDataCacheEngine
import com.alvinex.sdk.retrofit.ApiRetrofit
import com.alvinex.sdk.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealNameViewModel : BaseViewModel() {


    fun startRealName(name: String, idCard: String) {

        launch {
            // Building the map, reporting the event and making the network call all run on the IO
            // dispatcher, and only the response comes back to the launching coroutine.
            val resultBean = withContext(Dispatchers.IO) {
                val map = mapOf(
                    "idcard" to idCard,
                    "real_name" to name,
                    "uid" to UserDataCacheEngine.getInstance().getUserUid(),
                )
                // The attempt event is reported before the request is sent, so it is recorded even
                // when verification later fails.
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.REAL_NAME)
                ApiRetrofit.instance().apiService.realNameAuth(map)
            }
            executeResponse(resultBean, {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.REAL_NAME_SUCCESS)
                // Shows the server's message, or the fixed success text when the response has
                // none.
                ToastUtils.showShort(
                    CommonData.application!!,
                    resultBean.msg ?: "实名认证成功"
                )
                //认证成功 返回实名认证成功的状态
                mSuccessLiveData.value = LiveDataBean(
                    REAL_NAME_SUCCESS,
                    resultBean.data
                )
            }, {
                //认证失败 返回实名认证失败的状态
                mSuccessLiveData.value = LiveDataBean(
                    REAL_NAME_FAIL,
                    resultBean.data

                )
            })
        }

    }

    companion object {
        /**
         * Observers compare the LiveDataBean tag against these strings to tell success from
         * failure.
         */
        const val REAL_NAME_SUCCESS = "REAL_NAME_SUCCESS"//实名成功
        const val REAL_NAME_FAIL = "REAL_NAME_FAIL"//实名失败
    }

}
