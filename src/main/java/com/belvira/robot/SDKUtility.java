/*
 * Builds the inner reply for Unity: the result code under Result, plus any detail object
 * serialized to a string under Extra. It then hands this to UnityMessageTool.CallUnity_Opt for
 * wrapping.
 */
package com.belvira.robot;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtility {
    public static void OnToUnityMsg_Opt(int iOptCode,int iResult,JSONObject extra) {
        try {
            JSONObject sdkInfoJSON = new JSONObject();
            sdkInfoJSON.put(SHSDKMsgKey.Key_OptMsg_Result, iResult);
            // A null extra becomes "", so Unity always finds an Extra string.
            if (extra == null)
            {
                sdkInfoJSON.put(UnityMethodUtils.Extra,"");
            }
            else {
                sdkInfoJSON.put(UnityMethodUtils.Extra,extra.toString());
            }
            UnityMessageTool.CallUnity_Opt(iOptCode, sdkInfoJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
