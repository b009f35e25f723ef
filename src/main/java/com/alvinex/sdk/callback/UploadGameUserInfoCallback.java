package com.alvinex.sdk.callback;

/**
 * Receives whether uploading game user information succeeded or failed.
 */
public interface UploadGameUserInfoCallback {
    void onSuccess();

    void onFail();
}
