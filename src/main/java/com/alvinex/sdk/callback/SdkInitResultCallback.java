package com.alvinex.sdk.callback;

/**
 * Receives whether SDK initialisation succeeded, or a failure message.
 */
public interface SdkInitResultCallback {
    void initSuccess();
    void initFail(String failStr);
}
