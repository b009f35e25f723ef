/*
 * The phone number that the SDK server read from a one-click login token, with the dypns_token
 * that the one-click login then sends along with it.
 */
package com.alvinex.sdk.bean;

public class DypnsPhoneBean {
    private String phone;
    private String dypns_token;

    public String getPhone() {
        return phone;
    }

    public String getDypns_token() {
        return dypns_token;
    }
}
