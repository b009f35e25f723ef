/*
 * A process-wide singleton that holds one registered callback for each kind of SDK event (privacy,
 * init, login, pay) and forwards events to it. Internal code calls the ...Back methods, and each
 * one checks its slot for null, so an event that arrives before a callback is registered is
 * silently dropped. Privacy answers and init failures are also reported to
 * GamePointEventReportEngine, before the callback runs.
 */
package com.alvinex.sdk.callback;

import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.constant.PointReportEventConstants;
import com.alvinex.sdk.engine.GamePointEventReportEngine;

public class SdkCallbackManager {

    private static SdkCallbackManager sdkCallbackManager;

    private SdkCallbackManager() {
    }

    /**
     * Creates the instance lazily on first use. The second null check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static SdkCallbackManager getInstance() {
        if (sdkCallbackManager == null) {
            synchronized (SdkCallbackManager.class) {
                if (sdkCallbackManager == null) {
                    sdkCallbackManager = new SdkCallbackManager();
                }
            }
        }
        return sdkCallbackManager;
    }

    /**
     * Each kind of event has a single slot. A new setter call replaces the previous callback, and
     * passing null turns that kind of notification off.
     */
    private CheckPrivacyCallback checkPrivacyCallback;

    public void setCheckPrivacyCallback(CheckPrivacyCallback callback) {
        this.checkPrivacyCallback = callback;
    }

    /**
     * The point event is reported first and does not depend on a callback being registered, so it
     * is recorded even when the game never set one.
     */
    public void privacyAgreeBack() {
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.AGREEMENT_YES);
        if (checkPrivacyCallback != null) {
            checkPrivacyCallback.privacyAgree();
        }
    }

    public void privacyRefuseBack() {
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.AGREEMENT_NO);
        if (checkPrivacyCallback != null) {
            checkPrivacyCallback.privacyRefuse();
        }
    }


    private SdkInitResultCallback sdkInitResultCallback;

    public void setSdkInitResultCallback(SdkInitResultCallback callback) {
        this.sdkInitResultCallback = callback;
    }

    /**
     * Unlike initResultFailBack, success reports no point event and only forwards to the callback.
     */
    public void initResultSuccessBack() {
        if (sdkInitResultCallback != null) {
            sdkInitResultCallback.initSuccess();
        }
    }

    public void initResultFailBack(String failStr) {
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.INIT_FAIL);
        if (sdkInitResultCallback != null) {
            sdkInitResultCallback.initFail(failStr);
        }
    }

    private LoginResultCallback loginResultCallback;

    public void setLoginResultCallback(LoginResultCallback callback) {
        this.loginResultCallback = callback;
    }

    /**
     * Login and pay notifications report no point events and are simply forwarded to the callback
     * when one is set.
     */
    public void loginResultSuccessBack(LoginResultBean loginResultBean) {
        if (loginResultCallback != null) {
            loginResultCallback.loginSuccess(loginResultBean);
        }
    }

    public void loginResultCancelBack() {
        if (loginResultCallback != null) {
            loginResultCallback.loginCancel();
        }
    }

    public void loginResultFailBack(String failStr) {
        if (loginResultCallback != null) {
            loginResultCallback.loginFail(failStr);
        }
    }

    private PayResultCallback payResultCallback;

    public void setPayResultCallback(PayResultCallback callback) {
        this.payResultCallback = callback;
    }

    public void payResultSuccessBack() {
        if (payResultCallback != null) {
            payResultCallback.paySuccess();
        }
    }

    public void payResultCancelBack() {
        if (payResultCallback != null) {
            payResultCallback.payCancel();
        }
    }

    public void payResultFailBack(String failStr) {
        if (payResultCallback != null) {
            payResultCallback.payFail(failStr);
        }
    }


}
