package com.alvinex.sdk.callback;

/**
 * Receives whether the user agreed to or refused the privacy terms.
 */
public interface CheckPrivacyCallback {
    void privacyAgree();

    void privacyRefuse();
}
