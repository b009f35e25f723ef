/*
 * Collects the event-name strings used for point reports, one constant per tracked step of launch,
 * consent, login, real-name checks and payment choice.
 */
package com.alvinex.sdk.constant

/**
 * @desc: 事件上报常量
 */
object PointReportEventConstants {
    //中间页显示
    const val DYPNS_LOGIN = "dypns_login"

    //中间页点击登录
    const val DYPNS_LOGIN_SUCCESS = "dypns_login_success"

    /**
     * Only the string values reach whatever consumes these events; a constant can be renamed
     * freely, but editing a value changes the emitted event name.
     */
    const val GAME_FAIL = "game_fail"

    //初始化失败
    const val INIT_FAIL = "init_fail"

    //退出登录
    const val LOGIN_OUT = "login_out"

    //开始登录
    const val LOGIN_START = "login_start"

    //开始实名
    const val REAL_NAME = "real_name"

    //实名认证成功
    const val REAL_NAME_SUCCESS = "real_name_success"

    //发送验证码
    const val SMS_CODE = "sms_code"

    //验证码登录成功
    const val SMS_LOGIN_SUCCESS = "sms_login_success"

    //taptap登录
    const val TAP_LOGIN = "tap_login"

    //taptap登录成功
    const val TAP_LOGIN_SUCCESS = "tap_login_success"

    //微信登录
    const val WX_LOGIN = "wx_login"

    //微信登录成功
    const val WX_LOGIN_SUCCESS = "wx_login_success"

    //登录页显示 充值页显示 协议弹框显示
    const val APP_START = "app_start"

    //协议是
    const val AGREEMENT_YES = "aggrement_yes"

    //协议否
    const val AGREEMENT_NO = "aggrement_no"

    //微信点击
    const val CLICK_WX = "click_wxpay"

    //阿里点击
    const val CLICK_ALIPAY = "click_alipay"
}
