/*
 * The SDK server's answer to a login: the user's uid, channel id, session token and real-name
 * state (1 when certified). It is cached as JSON by UserDataCacheEngine.
 */
package com.alvinex.sdk.bean;

public class LoginResultBean {
    private String uid;
    private String channel_id;
    private String token;
    private int real_name;

    public String getUid() {
        return uid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getToken() {
        return token;
    }

    public int getReal_name() {
        return real_name;
    }
}
