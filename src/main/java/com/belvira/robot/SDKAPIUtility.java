/*
 * Adapts requests from Unity into calls on the GameSdkManager singleton. Methods that carry data
 * parse the JSON string using the field names from SHSDKMsgKey and pass the values on as strings
 * in a fixed order. One SDKCallBackImpl is shared by every call that takes a callback, so all
 * results reach Unity through the same object. Customer service, account deletion and agreement
 * cancellation pass no callback.
 */
package com.belvira.robot;

import android.app.Activity;

import com.alvinex.sdk.engine.GameSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPIUtility {

    /**
     * The host activity. Its Application is passed for the privacy check and initialisation, and
     * the activity itself for account deletion and agreement cancellation.
     */
    private Activity activity;

    private SDKCallBackImpl SDKImpl;

    public SDKAPIUtility(Activity activity){
        this.activity = activity;
        SDKImpl = new SDKCallBackImpl();
    }

    /**
     * The argument is the name of the Unity object that will receive every later message, not
     * JSON.
     */
    public void BindUnityToAndroid(String UnityObjectName) {
        UnityMessageTool.SetRecObjName(UnityObjectName);
    }

    public void CheckPrivacy() {
        GameSdkManager.getInstance().checkPrivacy(activity.getApplication(), SDKImpl);
    }


    public void InitSDK() {
        GameSdkManager.getInstance().initSdk(activity.getApplication(), SDKImpl);
    }

    public void Login() {
        GameSdkManager.getInstance().startLoginStep(SDKImpl);
    }

    public void Logout() {
        GameSdkManager.getInstance().startLogout(SDKImpl);
    }

    public void DataReport_SP(String opt_msg_json) {
        try {
            JSONObject opt_msg_jsonObject = new JSONObject(opt_msg_json);
            // getString throws if any key is missing, so a payload lacking one field aborts the
            // whole report. Only a stack trace is printed, and Unity gets no DataReport_SP result.
            String UserLevel = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_UserLevel);
            String CPValue = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_CPValue);
            String FightID = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_FightID);
            String UserName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_UserName);
            String ServerID = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_ServerID);
            String ServerName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_ServerName);
            String VipLevel = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_VipLevel);
            // OptType should be create, start, upgrade or quit per SHSDKMsgKey, but the value is
            // passed through unchecked.
            String OptType = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_DataReport_SP_OptType);
            GameSdkManager.getInstance().uploadGameUserInfo(UserLevel,CPValue,FightID,UserName,ServerID,ServerName,VipLevel,OptType, SDKImpl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void BuyRequest(String opt_msg_json) {
        try {
            JSONObject opt_msg_jsonObject = new JSONObject(opt_msg_json);
            // All nine keys must be present. A payload without Extra, for example, throws before
            // startPayStep, so no purchase starts and Unity receives no BuyRequest result.
            // Android's getString coerces numbers, so a numeric Price arrives as its string form.
            String Price = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_Price);
            String ServerID = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_ServerID);
            String ServerName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_ServerName);
            String FightID = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_FightID);
            String UserName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_UserName);
            String OrderID = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_OrderID);
            String GoodName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_GoodName);
            String ServerURL = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_ServerURL);
            String Extra = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_OrderInfo_Extra);
            GameSdkManager.getInstance().startPayStep(Price,ServerID,ServerName,FightID,UserName,OrderID,GoodName,ServerURL,Extra, SDKImpl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void CustomerService(String opt_msg_json) {
        try {
            JSONObject opt_msg_jsonObject = new JSONObject(opt_msg_json);
            // This call takes no callback, so Unity is never told the result.
            String gameName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_CustomerServiceInfo_GameName);
            String UserLevel = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_CustomerServiceInfo_UserLevel);
            String VipLevel = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_CustomerServiceInfo_VipLevel);
            String ServerName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_CustomerServiceInfo_ServerName);
            String UserName = opt_msg_jsonObject.getString(SHSDKMsgKey.Key_CustomerServiceInfo_UserName);
            GameSdkManager.getInstance().startSupportOnline(gameName,UserLevel,VipLevel,ServerName,UserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void DeleteAccount(String opt_msg_json){
        try {
            JSONObject opt_msg_jsonObject = new JSONObject(opt_msg_json);
            // The whole parsed object is forwarded as-is; only malformed JSON is rejected here.
            GameSdkManager.getInstance().openCancellation(activity,opt_msg_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void CancelAgreement() {
        GameSdkManager.getInstance().CancelAgreement(activity);
    }

}
