/*
 * Runs the SDK's login and verification requests. Each public method builds a form map, runs one
 * API call on Dispatchers.IO inside launch, and passes the response to executeResponse with a
 * success lambda and a failure lambda. Every outcome goes to the single shared mSuccessLiveData as
 * a LiveDataBean tagged with one of the companion's string keys, so observers tell results apart
 * by that tag. All login routes use the same login endpoint and differ only in login_type and the
 * credential fields.
 */
package com.alvinex.sdk.vm

import com.alvinex.sdk.bean.DypnsPhoneBean
import com.alvinex.sdk.bean.LiveDataBean
import com.alvinex.sdk.constant.CommonData
import com.alvinex.sdk.constant.LoginRequestConstant
import com.alvinex.sdk.constant.PointReportEventConstants
import com.alvinex.sdk.engine.GamePointEventReportEngine
import com.alvinex.sdk.retrofit.ApiRetrofit
import com.alvinex.sdk.utils.ToastUtils
import com.taptap.sdk.AccessToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {
    /**
     * These are the tags placed in LiveDataBean. Every login route shares LOGIN_SUCCESS and
     * LOGIN_FAIL, so the tag alone does not show which route produced a result.
     */
    companion object {
        const val GET_SMS_CODE_SUCCESS = "GET_SMS_CODE_SUCCESS"//发送验证码模块成功
        const val GET_SMS_CODE_FAIL = "GET_SMS_CODE_FAIL"
        const val LOGIN_SUCCESS = "LOGIN_SUCCESS"//登录模块成功
        const val LOGIN_FAIL = "LOGIN_FAIL"
        const val GET_PHONE_BY_PHONE_TOKEN_SUCCESS = "GET_PHONE_BY_PHONE_TOKEN_SUCCESS"//获取手机号模块成功
        const val GET_PHONE_BY_PHONE_TOKEN_FAIL = "GET_PHONE_BY_PHONE_TOKEN_FAIL"
    }

    /**
     * 申请发送
     */
    fun startSendCode(phone: String) {

        // This is reported on the caller's thread before the coroutine starts, so it is counted
        // even if the request later fails.
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.SMS_CODE)
        launch({
            val result = withContext(Dispatchers.IO) {
                // The phone is sent as given, with type fixed at "1". No format check happens
                // here.
                val params = mapOf("phone" to phone, "type" to "1")
                ApiRetrofit.instance().apiService.verifyCode(params)
            }
            executeResponse(result, {
                // Only the success branch shows a toast, and the failure branch just posts the
                // fail tag. CommonData.application is force-unwrapped, so it must be set before a
                // success arrives or this line throws.
                ToastUtils.showShort(
                    CommonData.application!!,
                    result.msg ?: "验证码获取成功"
                )

                mSuccessLiveData.value = LiveDataBean(GET_SMS_CODE_SUCCESS, result.data)
            }, {
                // The failure branch still forwards result.data, whatever the response carried.
                mSuccessLiveData.value = LiveDataBean(GET_SMS_CODE_FAIL, result.data)
            })
        })
    }

    /**
     * 使用手机验证码登录
     */
    fun loginBySmsCode(phone: String, smsCode: String) {
        launch({
            val result = withContext(Dispatchers.IO) {
                val params =
                    mapOf("login_type" to LoginRequestConstant.LOGIN_TYPE_WITH_SMS_CODE, "phone" to phone, "sms_code" to smsCode)
                ApiRetrofit.instance().apiService.login(params)
            }
            executeResponse(result, {
                // This route reports an event only on success. The TapTap, WeChat and one-key
                // routes also report when the attempt starts.
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.SMS_LOGIN_SUCCESS)
                mSuccessLiveData.value = LiveDataBean(LOGIN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(LOGIN_FAIL, result.data)
            })
        })
    }

    /**
     * 使用上次登录的token登录
     */
    fun loginByLastToken(lastToken: String) {
        launch({
            val result = withContext(Dispatchers.IO) {
                // This route reuses a token from an earlier session and reports no point events on
                // either outcome.
                val params = mapOf("login_type" to LoginRequestConstant.LOGIN_TYPE_WITH_TOKEN, "token" to lastToken)
                ApiRetrofit.instance().apiService.login(params)
            }
            executeResponse(result, {

                mSuccessLiveData.value = LiveDataBean(LOGIN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(LOGIN_FAIL, result.data)
            })
        })
    }

    /**
     * taptap登录
     */
    fun loginByTapTap(accessToken: AccessToken) {
        launch({
            val result = withContext(Dispatchers.IO) {
                val params =
                    mapOf(
                        "login_type" to LoginRequestConstant.LOGIN_TYPE_WITH_TAP,
                        "tap_kid" to accessToken.kid,
                        "tap_mac_key" to accessToken.mac_key
                    )
                // This runs on the IO dispatcher just before the request, so the attempt is
                // reported even if the call throws.
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.TAP_LOGIN)

                ApiRetrofit.instance().apiService.login(params)
            }
            executeResponse(result, {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.TAP_LOGIN_SUCCESS)

                mSuccessLiveData.value = LiveDataBean(LOGIN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(LOGIN_FAIL, result.data)
            })
        })
    }

    /**
     * 微信登录
     */
    fun loginByWeChat(code: String) {
        launch({
            val result = withContext(Dispatchers.IO) {
                val params =
                    mapOf("login_type" to LoginRequestConstant.LOGIN_TYPE_WITH_WECHAT, "wx_code" to code)
                // This reports the WeChat attempt before the request, in the same way as the
                // TapTap route.
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.WX_LOGIN)

                ApiRetrofit.instance().apiService.login(params)
            }
            executeResponse(result, {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.WX_LOGIN_SUCCESS)

                mSuccessLiveData.value = LiveDataBean(LOGIN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(LOGIN_FAIL, result.data)
            })
        })
    }

    /**
     * 获取一键登录手机号
     */
    fun getUserPhoneByPhoneToken(phoneToken: String) {
        launch({
            val result = withContext(Dispatchers.IO) {
                val params =
                    mapOf("access_token" to phoneToken)
                // The phone token is exchanged for a phone number. The result is tagged
                // GET_PHONE_BY_PHONE_TOKEN_* rather than with a login tag.
                ApiRetrofit.instance().apiService.getDypnsPhone(params)
            }
            executeResponse(result, {
                mSuccessLiveData.value =
                    LiveDataBean(GET_PHONE_BY_PHONE_TOKEN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value =
                    LiveDataBean(GET_PHONE_BY_PHONE_TOKEN_FAIL, result.data)
            })
        })
    }

    /**
     * 一键登录
     */
    fun loginByOneKey(dataBeanData: DypnsPhoneBean) {
        launch({
            val result = withContext(Dispatchers.IO) {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.DYPNS_LOGIN)
                val params =
                    mapOf("login_type" to LoginRequestConstant.LOGIN_TYPE_WITH_LOCAL, "phone" to dataBeanData.phone, "dypns_token" to dataBeanData.dypns_token)
                ApiRetrofit.instance().apiService.login(params)
            }
            executeResponse(result, {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.DYPNS_LOGIN_SUCCESS)
                mSuccessLiveData.value = LiveDataBean(LOGIN_SUCCESS, result.data)
            }, {
                mSuccessLiveData.value = LiveDataBean(LOGIN_FAIL, result.data)
            })
        })
    }

}
