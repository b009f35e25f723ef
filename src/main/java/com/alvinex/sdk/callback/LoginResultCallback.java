package com.alvinex.sdk.callback;

import com.alvinex.sdk.bean.LoginResultBean;

/**
 * Receives a login result: a result bean, a cancellation, or a failure message.
 */
public interface LoginResultCallback {
    void loginSuccess(LoginResultBean loginResultBean);

    void loginCancel();

    void loginFail(String failStr);
}
