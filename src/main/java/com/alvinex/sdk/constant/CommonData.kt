/*
 * Holds process-wide SDK settings in mutable singleton fields that other code sets and reads,
 * without synchronization.
 */
package com.alvinex.sdk.constant

import android.app.Application
import com.alvinex.sdk.bean.InitSdkBean
import com.alvinex.sdk.utils.UnidUtils

/**
 * @desc: 公共数据
 */
object CommonData {
    var application: Application? = null

    /**
     * 获取UUid
     */
    fun getUuid(): String {
        // Returns an empty string until application has been set.
        return application?.let {
            UnidUtils.getUUID(it)
        } ?: ""
    }

    // sdk默认主题
    var sdkThemeEnum: SdkThemeEnum? = SdkThemeEnum.YELLOW

    // sdk版本
    const val sdkVersion = "1.0.0"

    const val signKey = "YOUR_SIGN_KEY"

    /**
     * All of these stay null until something assigns them.
     */
    var appId: String? = null

    var channelId: String? = null

    var packageId: String? = null

    //初始化_SDK信息
    var initSdkBean: InitSdkBean? = null
    var phoneLoginSecretInfo: String? = null
}
