/*
 * Intent extra keys and activity request codes shared by the launching screens and the screens
 * they start. A key here must match on both the writer and reader side, or the value reads back as
 * null.
 */
package com.alvinex.sdk.constant;

/**
 * 跳转activity需要携带的数据类 常量
 * 数据类name+key，调用方要保持一致。
 */
public interface StartActivityConstant {


    // 启动 游戏支付页面 携带的参数key
    String START_PAY_EXTRA = "extra";  //	自定义拓展参数
    /**
     * GameSdkManager.startPayStep writes these keys into a Bundle for StartPayActivity.
     */
    String START_PAY_NOTIFY_URL_KEY = "notify_url"; //	游戏数据配置的服务端支付结果回调通知的地址
    String START_PAY_GAME_ORDER_NUMBER_KEY = "game_order_number"; //	订单号
    String START_PAY_PRODUCT_PRICE_KEY = "product_price"; //商品价格
    String START_PAY_PRODUCT_NAME_KEY = "product_name"; //商品名称
    String START_PAY_ROLE_ID_KEY = "role_id"; //	游戏角色id
    String START_PAY_ROLE_NAME_KEY = "role_name"; //	游戏角色名称
    String START_PAY_SERVER_ID_KEY = "server_id"; //区服id
    String START_PAY_SERVER_NAME_KEY = "server_name"; //区服名称
    String START_PAY_UID_KEY = "uid"; // 用户id
    String START_PAY_PAY_WAY_KEY = "pay_way"; //支付方式，1 - ‘微信’

    // 启动 游戏实名页面
    int START_REAL_NAME_REQUEST_CODE = 1238; // 实名结果返回code

    // 启动 游戏登录页面
    int START_CODE_LOGIN_REQUEST_CODE = 1237; // 验证码登录结果返回code

    // 启动 游戏更多登录页面 更多登录返回页面回调code/更多登录页面返回码
    int START_MORE_LOGIN_REQUEST_CODE = 1239;
    /**
     * This code is distinct from START_MORE_LOGIN_REQUEST_CODE so that the result handler can tell
     * the two returns apart.
     */
    int START_MORE_LOGIN_REQUEST_CODE_FINISH = 1249; // 更多登录页面返回码

    // 发送验证码界面携带手机号参数key
    String START_SEND_CODE_PHONE_KEY = "START_SEND_CODE_PHONE_KEY";

    // 更新dialog携带的参数key
    String START_UPDATE_DATE_KEY = "updateBean";

}
