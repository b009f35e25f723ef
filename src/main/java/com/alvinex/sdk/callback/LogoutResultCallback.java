package com.alvinex.sdk.callback;

/**
 * Receives whether a logout succeeded or failed, with a message on failure.
 */
public interface LogoutResultCallback {
    void logoutSuccess();

    void logoutFail(String failStr);
}
