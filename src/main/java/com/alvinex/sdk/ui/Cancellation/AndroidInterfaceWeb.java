/*
 * Exposes two methods to JavaScript in a WebView. One closes the host activity. The other shows a
 * toast, then after one second finishes the activity and ends the whole process.
 */
package com.alvinex.sdk.ui.Cancellation;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alvinex.sdk.utils.ToastUtils;

public class AndroidInterfaceWeb {
    private Activity activity;

    public AndroidInterfaceWeb(Activity activity) {
        this.activity = activity;
    }

    /**
     * 注销关闭
     */
    @JavascriptInterface
    public void webFinish() {
        activity.finish();
    }

    /**
     * 注销成功
     */
    @JavascriptInterface
    public void logoutSuccess() {
        Log.e("sdkiiiii","account logout success");
        ToastUtils.INSTANCE.showShort(activity, "十五天未重新登录当前账号注销完成");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                // System.exit(0) terminates the entire app process, not only this screen.
                System.exit(0);
            }
        }, 1000);
    }

}
