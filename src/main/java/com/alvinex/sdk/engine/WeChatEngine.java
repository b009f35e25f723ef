/*
 * Wraps one IWXAPI instance for WeChat login and payment and relays results to the callback passed
 * with the latest request. initWechatApi must run first: it creates and registers the API and
 * listens for the refresh broadcast so the app id is registered again. Results come back through
 * handleIntent and the resultWxCode, fail, cancel and pay-result methods. These forward to the
 * stored login or pay callback and do nothing if none was stored.
 */
package com.alvinex.sdk.engine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信接入相关工具引擎
public class WeChatEngine {

    private final String TAG = "WeChatEngine";

    private static WeChatEngine weChatEngine;

    private WeChatEngine() {
    }

    public static WeChatEngine getInstance() {
        if (weChatEngine == null) {
            synchronized (WeChatEngine.class) {
                if (weChatEngine == null) {
                    weChatEngine = new WeChatEngine();
                }
            }
        }
        return weChatEngine;
    }

    /**
     * Null until initWechatApi runs; handleIntent checks for that, but sendWeChatLogin and
     * sendWeChatPayRequest use it directly, so init must come first.
     */
    private IWXAPI api;
    private String appId;

    public void initWechatApi(Application application, final String appId) {
        api = WXAPIFactory.createWXAPI(application, appId, true);
        api.registerApp(appId);
        this.appId = appId;
        // Both branches register the same receiver, which calls registerApp again whenever the
        // refresh broadcast arrives; the exported flag lets that broadcast come from another app's
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //android 13 手机必须添加RECEIVER_EXPORTED或者RECEIVER_NOT_EXPORTED
            application.registerReceiver(new BroadcastReceiver() {
                                              @Override
                                              public void onReceive(Context context, Intent intent) {
                                                  api.registerApp(appId);
                                              }
                                          },
                    new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                    Context.RECEIVER_EXPORTED
            );
        } else {
            application.registerReceiver(new BroadcastReceiver() {
                                             @Override
                                             public void onReceive(Context context, Intent intent) {
                                                 api.registerApp(appId);
                                             }
                                         },
                    new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
            );
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }


    /**
     * Holds only the latest login callback; each sendWeChatLogin replaces it and nothing clears
     * it, so a later result still reaches the same callback.
     */
    private WeChatLoginCallback weChatLoginCallback;

    public void sendWeChatLogin(WeChatLoginCallback weChatLoginCallback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "WeChatLoginReq";
        // A false return means the request did not reach WeChat. The failure is reported at once,
        // and the callback is stored afterwards anyway, so later relayed results reach it too.
        boolean sendState = api.sendReq(req);
        if (!sendState && weChatLoginCallback != null) {
            weChatLoginCallback.weChatLoginFail();
        }
        this.weChatLoginCallback = weChatLoginCallback;
    }

    /**
     * Called with the authorization code from a WeChat login result; the code is passed on
     * unchanged.
     */
    public void resultWxCode(String code) {
        if (weChatLoginCallback != null) {
            weChatLoginCallback.weChatLoginCode(code);
        }
    }

    public void weChatLoginFail() {
        if (weChatLoginCallback != null) {
            weChatLoginCallback.weChatLoginFail();
        }
    }

    public void weChatLoginCancle() {
        if (weChatLoginCallback != null) {
            weChatLoginCallback.weChatLoginCancle();
        }
    }

    public String getAppId() {
        return appId;
    }

    private WeChatPayCallback weChatPayCallback;

    //发起微信支付
    public void sendWeChatPayRequest(final String appId, String partnerId, String prepayId, String packageStr, String nonceStr, String timeStamp, String sign, WeChatPayCallback weChatPayCallback) {
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        // The package field is built by prefixing, so a packageStr of X becomes Sign=X.
        payReq.packageValue = "Sign=" + packageStr;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        // As with login, a rejected send reports failure immediately and the pay callback is still
        // kept for later results.
        boolean sendState = api.sendReq(payReq);
        if (!sendState && weChatPayCallback != null) {
            weChatPayCallback.weChatPayRequestFail();
        }
        this.weChatPayCallback = weChatPayCallback;
    }

    public void weChatPayRequestSuccess() {
        if (weChatPayCallback != null) {
            weChatPayCallback.weChatPayRequestSuccess();
        }
    }

    public void weChatPayRequestFail() {
        if (weChatPayCallback != null) {
            weChatPayCallback.weChatPayRequestFail();
        }
    }

    public void weChatPayRequestCancle() {
        if (weChatPayCallback != null) {
            weChatPayCallback.weChatPayRequestCancle();
        }
    }

    /**
     * Which method fires depends only on which relay method, success, fail or cancel, the payment
     * result handler calls on this engine.
     */
    public interface WeChatPayCallback {
        void weChatPayRequestSuccess();

        void weChatPayRequestFail();

        void weChatPayRequestCancle();
    }


    /**
     * weChatLoginCode receives the code from resultWxCode; weChatLoginFail can fire either from a
     * rejected sendReq or from a later relayed result.
     */
    public interface WeChatLoginCallback {
        void weChatLoginCode(String code);

        void weChatLoginFail();

        void weChatLoginCancle();
    }
}
