/*
 * Unity's host activity, which receives numbered requests from the game and forwards each one to
 * an SDKAPIUtility built in onCreate. The opt code picks the SDKAPIUtility method, and the JSON
 * string is passed on only to methods that read one. Results travel back to Unity separately,
 * through SDKCallBackImpl and UnityMessageTool.
 */
package com.belvira.robot;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private SDKAPIUtility SDKAPITool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CallMethod depends on this field, so requests must not arrive before onCreate has run.
        SDKAPITool = new SDKAPIUtility(MainActivity.this);
    }

    // Called from Unity with an operation code and a JSON payload
    public void CallMethod(int opt_code, String opt_msg_json_str){
        // Codes match SHSDKOptCode. For example, 3 calls Login and ignores opt_msg_json_str, while
        // 6 passes the string to BuyRequest. Unknown codes fall to default and are dropped without
        // any reply to Unity.
        switch (opt_code)
        {
            case SHSDKOptCode.BindUnityToAndroid:
            {
                SDKAPITool.BindUnityToAndroid(opt_msg_json_str);
                break;
            }
            case SHSDKOptCode.CheckPrivacy:
            {
                SDKAPITool.CheckPrivacy();
                break;
            }
            case SHSDKOptCode.InitSDK:
            {
                SDKAPITool.InitSDK();
                break;
            }
            case SHSDKOptCode.Login:
            {
                SDKAPITool.Login();
                break;
            }
            case SHSDKOptCode.Logout:
            {
                SDKAPITool.Logout();
                break;
            }
            case SHSDKOptCode.DataReport_SP:
            {
                SDKAPITool.DataReport_SP(opt_msg_json_str);
                break;
            }
            case SHSDKOptCode.BuyRequest:
            {
                SDKAPITool.BuyRequest(opt_msg_json_str);
                break;
            }
            case SHSDKOptCode.CustomerService:
            {
                SDKAPITool.CustomerService(opt_msg_json_str);
                break;
            }
            case SHSDKOptCode.DeleteAccount:
            {
                SDKAPITool.DeleteAccount(opt_msg_json_str);
                break;
            }
            case SHSDKOptCode.CancelAgreement:
            {
                SDKAPITool.CancelAgreement();
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
