/*
 * Stand-in for the TapTap login SDK (a sign-in service no registry serves). startTapLogin answers
 * the registered callback on the main thread: an AccessToken for the client id given to init, the
 * same key id for the same client id and app, or an error when init was never called.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TapLoginHelper {

    private static String clientId;
    private static String packageName;
    private static TapLoginResultCallback callback;

    public static void init(Context context, String tapClientId) {
        clientId = tapClientId;
        packageName = context.getPackageName();
    }

    public static void registerLoginCallback(TapLoginResultCallback loginResultCallback) {
        callback = loginResultCallback;
    }

    public static void unregisterLoginCallback(TapLoginResultCallback loginResultCallback) {
        if (callback == loginResultCallback) {
            callback = null;
        }
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        TapLoginResultCallback target = callback;
        String id = clientId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (id == null) {
                target.onLoginError(new AccountGlobalError("TapLoginHelper.init was not called"));
                return;
            }
            String kid = UUID.nameUUIDFromBytes((id + "/" + packageName).getBytes()).toString();
            target.onLoginSuccess(new AccessToken(kid, UUID.randomUUID().toString()));
        });
    }

    public static void logout() {
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }
}
