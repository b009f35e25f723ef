/*
 * Login type codes, as strings, that identify the login channel.
 */
package com.alvinex.sdk.constant;

public interface LoginRequestConstant {
    // 游客登录
    String LOGIN_TYPE_WITH_LOCAL = "1";
    // 手机号验证码登录
    String LOGIN_TYPE_WITH_SMS_CODE = "2";
    // 微信登录
    String LOGIN_TYPE_WITH_WECHAT = "3";
    // taptap登录
    String LOGIN_TYPE_WITH_TAP = "4";
    // 提交token
    String LOGIN_TYPE_WITH_TOKEN = "5";
}
