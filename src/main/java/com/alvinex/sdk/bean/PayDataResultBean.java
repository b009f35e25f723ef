/*
 * A created order: the pay way the server chose and its parameters, kept as raw JSON because
 * their shape depends on the pay way (an object for WeChat, the order string for Alipay).
 */
package com.alvinex.sdk.bean;

import com.google.gson.JsonElement;

public class PayDataResultBean {
    private String pay_way;
    private JsonElement param;

    public String getPay_way() {
        return pay_way;
    }

    public JsonElement getParam() {
        return param;
    }
}
