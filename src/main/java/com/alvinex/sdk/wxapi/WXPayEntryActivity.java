/*
 * Receives WeChat's reply to a payment request and reports it to the WeChatEngine singleton. The
 * intent arrives in onCreate or onNewIntent and is handed to WeChatEngine with this activity as
 * the event handler. onResp then maps the payment error code to a fail, success or cancel call and
 * closes the activity.
 */
package com.alvinex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alvinex.sdk.engine.WeChatEngine;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            WeChatEngine.getInstance().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one.
        setIntent(intent);
        WeChatEngine.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //不处理微信的请求
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_COMM maps to failure. Any other unlisted code, such as ERR_AUTH_DENIED, triggers
            // no engine call, and finish() still runs.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    WeChatEngine.getInstance().weChatPayRequestFail();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    WeChatEngine.getInstance().weChatPayRequestSuccess();
                    Log.e("WXEntryActivity", "拉起微信支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WeChatEngine.getInstance().weChatPayRequestCancle();
                    break;
            }
        }
        finish();
    }
}
