package com.alvinex.sdk.callback;

/**
 * Receives a payment outcome: success, cancellation, or failure with a message.
 */
public interface PayResultCallback {
    void paySuccess();

    void payCancel();

    void payFail(String failStr);
}
