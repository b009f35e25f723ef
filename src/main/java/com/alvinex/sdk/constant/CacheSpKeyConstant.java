package com.alvinex.sdk.constant;

/**
 * sharedPreferences缓存数据的key
 */
public interface CacheSpKeyConstant {

    // 用户是否同意隐私协议缓存key
    String AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_POLICY";


    // 用户登录返回数据类 存储的key
    String LOGIN_CACHE_LOGIN_BEAN_KEY = "LOGIN_CACHE_LOGIN_BEAN_KEY";

    // 用户unid key
    String UNID_KEY = "UNID_KEY";

    // 用户激活状态判断key
    String ACTIVATION_STATE_KEY = "ACTIVATION_STATE_KEY";

}
