/*
 * Payment channel codes, result status strings and app-launch values for payment.
 */
package com.alvinex.sdk.constant;

public interface PayTypeConstant {
    String WX_H5 = "1";
    String ALI_APP = "2";
    String ALI_H5 = "3";
    String HUA_BEI = "6";
    String WX_APP = "7";
    String ALI_SCAN = "8";
    String WX_SCAN = "9";

    String ALIPAY_SUCCESS = "9000";     // 阿里支付成功
    String ALIPAY_CANCEL = "6001";     // 支付取消

    /**
     * This prefix is used when a payment hands off to the external app by URL scheme.
     */
    String ALI_PAY_APP_REQUEST = "alipays://platformapi/startapp?"; // 调起支付宝的统一调起app协议
    String ALI_PAY_APP_PACKAGE = "com.eg.android.AlipayGphone"; // 支付宝包名
}
