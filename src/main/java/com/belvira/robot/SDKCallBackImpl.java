/*
 * Turns every GameSdkManager callback into a reply to Unity through SDKUtility.OnToUnityMsg_Opt.
 * Each method pairs the opt code of the request it answers with a result code from
 * SHSDKResultCode. Failure and login-success callbacks also build a small JSON object holding the
 * details. One instance, created by SDKAPIUtility, serves every operation, so the opt code is what
 * tells Unity which request a reply belongs to.
 */
package com.belvira.robot;

import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.callback.CheckPrivacyCallback;
import com.alvinex.sdk.callback.LoginResultCallback;
import com.alvinex.sdk.callback.LogoutResultCallback;
import com.alvinex.sdk.callback.PayResultCallback;
import com.alvinex.sdk.callback.SdkInitResultCallback;
import com.alvinex.sdk.callback.UploadGameUserInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCallBackImpl implements
        CheckPrivacyCallback,
        SdkInitResultCallback,
        LoginResultCallback,
        LogoutResultCallback,
        UploadGameUserInfoCallback,
        PayResultCallback
{
    @Override
    public void privacyAgree() {
        // No details are attached; the null extra becomes an empty Extra string.
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.CheckPrivacy,SHSDKResultCode.CheckPrivacyResult_Suc,null);
    }

    @Override
    public void privacyRefuse() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.CheckPrivacy,SHSDKResultCode.CheckPrivacyResult_Fail,null);
    }

    @Override
    public void initSuccess() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.InitSDK,SHSDKResultCode.InitSDKResult_Suc,null);

    }

    @Override
    public void initFail(String error_msg) {
        // put declares JSONException, so the build is wrapped. If it throws, Unity receives no
        // InitSDK reply at all.
        try {
             /*
                失败{
                     "Msg": String
                }
            * */
            JSONObject opt_result_msg_jsonObject = new JSONObject();
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_InitSDK_Fail_Msg,error_msg);

            SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.InitSDK,SHSDKResultCode.InitSDKResult_Fail,opt_result_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success Unity gets result 1 with the uid, channel id, token and real name from the bean
     * under UID, ChannelID, Token and RealName. A getter that returns null leaves its key out,
     * because put with a null value removes the mapping.
     */
    @Override
    public void loginSuccess(LoginResultBean loginResultBean) {
        try {
            /*
                成功{
                     "UID": String,
                     "ChannelID": String,
                     "Token": String,
                     "RealName": String,
                }
            * */
            JSONObject opt_result_msg_jsonObject = new JSONObject();
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_LoginInfo_UID,loginResultBean.getUid());
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_LoginInfo_ChannelID,loginResultBean.getChannel_id());
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_LoginInfo_Token,loginResultBean.getToken());
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_LoginInfo_RealName,loginResultBean.getReal_name());

            SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.Login,SHSDKResultCode.LoginResult_Suc,opt_result_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginCancel() {
        // Cancel is result 3, which only Login and BuyRequest use.
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.Login,SHSDKResultCode.LoginResult_Cancel,null);
    }

    @Override
    public void loginFail(String error_msg) {
        try {
             /*
                失败{
                     "Msg": String
                }
            * */
            JSONObject opt_result_msg_jsonObject = new JSONObject();
            // Uses the same Msg shape as init failure, so Unity can read failures of Init, Login
            // and Logout the same way.
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_Login_Fail_Msg,error_msg);
            SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.Login,SHSDKResultCode.LoginResult_Fail,opt_result_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutSuccess() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.Logout,SHSDKResultCode.LogoutResult_Suc,null);
    }

    /**
     * Logout failure carries the SDK's message under Msg with result 2.
     */
    @Override
    public void logoutFail(String error_msg) {
        try {
             /*
                失败{
                     "Msg": String
                }
            * */
            JSONObject opt_result_msg_jsonObject = new JSONObject();
            opt_result_msg_jsonObject.put(SHSDKMsgKey.Key_Logout_Fail_Msg,error_msg);
            SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.Logout,SHSDKResultCode.LogoutResult_Fail,opt_result_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess and onFail carry no detail and are always reported under DataReport_SP, the upload
     * of game user info.
     */
    @Override
    public void onSuccess() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.DataReport_SP,SHSDKResultCode.DataReport_SPResult_Suc,null);
    }

    @Override
    public void onFail() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.DataReport_SP,SHSDKResultCode.DataReport_SPResult_Fail,null);
    }

    /**
     * Pay results arrive here and are reported as BuyRequest, with 1, 3 or 2 for success, cancel
     * and failure.
     */
    @Override
    public void paySuccess() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.BuyRequest,SHSDKResultCode.BuyRequestResult_Suc,null);
    }

    @Override
    public void payCancel() {
        SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.BuyRequest,SHSDKResultCode.BuyRequestResult_Cancel,null);
    }

    @Override
    public void payFail(String error_msg) {
        try {
             /*
                失败{
                     "Msg": String
                }
            * */
            JSONObject opt_result_msg_jsonObject = new JSONObject();
            // Uses the literal key Msg, the same text as the other failure keys in SHSDKMsgKey.
            opt_result_msg_jsonObject.put("Msg",error_msg);
            SDKUtility.OnToUnityMsg_Opt(SHSDKOptCode.BuyRequest,SHSDKResultCode.BuyRequestResult_Fail,opt_result_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
