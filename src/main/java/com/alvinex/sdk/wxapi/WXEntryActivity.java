/*
 * Receives WeChat's reply to a login (auth) request and reports it to the WeChatEngine singleton.
 * Both onCreate and onNewIntent hand the incoming intent to WeChatEngine along with this activity
 * as the IWXAPIEventHandler. The result comes back through onResp, which maps the error code to a
 * login outcome and then closes the activity.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // setIntent keeps getIntent() in step with the newest intent, because this activity may be
        // reused rather than recreated.
        setIntent(intent);
        WeChatEngine.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //不处理微信的请求
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are mapped. Other response types, and error codes outside the three
        // cases, reach no engine callback but still close the activity.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    WeChatEngine.getInstance().resultWxCode(((SendAuth.Resp) baseResp).code);
                    Log.e("WXEntryActivity", "拉起微信登录成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WeChatEngine.getInstance().weChatLoginCancle();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    WeChatEngine.getInstance().weChatLoginFail();
                    break;
            }
        }
        finish();
    }
}
