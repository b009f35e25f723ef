/*
 * Stand-in for the carrier one-click login SDK (a sign-in service no registry serves). It stands
 * for a phone whose SIM number and carrier come from phone_auth.properties. getLoginToken answers
 * its listener on the main thread: code 600000 with a token that the SDK server stand-in turns back
 * into the number, or a failure when no number is set or setAuthSDKInfo was never called. It shows
 * no login page.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper helper;

    private TokenResultListener listener;
    private String authSdkInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (helper == null) {
            helper = new PhoneNumberAuthHelper();
        }
        helper.listener = listener;
        return helper;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public String getCurrentCarrierName() {
        return setting("carrier");
    }

    public void getLoginToken(Context context, int timeout) {
        String number = setting("sim_number");
        String result;
        boolean success = false;
        try {
            if (TextUtils.isEmpty(authSdkInfo)) {
                result = new JSONObject().put("code", "600017").put("msg", "AppID、Appkey解析失败").toString();
            } else if (TextUtils.isEmpty(number)) {
                result = new JSONObject().put("code", "600008").put("msg", "移动网络未开启").toString();
            } else {
                String token = "PNA" + Base64.getUrlEncoder().withoutPadding().encodeToString(number.getBytes(StandardCharsets.UTF_8));
                result = new JSONObject().put("code", "600000").put("token", token).toString();
                success = true;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TokenResultListener target = listener;
        boolean delivered = success;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (delivered) {
                target.onTokenSuccess(result);
            } else {
                target.onTokenFailed(result);
            }
        });
    }

    public void quitLoginPage() {
    }

    private static String setting(String key) {
        Properties properties = new Properties();
        try (InputStream in = PhoneNumberAuthHelper.class.getResourceAsStream("/phone_auth.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return System.getProperty("phone_auth." + key, properties.getProperty(key, ""));
    }
}
