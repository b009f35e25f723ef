/*
 * Stand-in for the carrier one-click login SDK's listener (a sign-in service no registry serves):
 * each callback receives the result as JSON text.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
