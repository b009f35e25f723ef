/*
 * The JSON text that the phone-number auth SDK hands to its TokenResultListener: a result code
 * (600000 when a token was issued) and the one-click login token.
 */
package com.alvinex.sdk.bean;

public class AliAuthPhoneResult {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
