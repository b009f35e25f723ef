/*
 * Sends strings to the Unity object named by SetRecObjName, using UnityPlayer.UnitySendMessage.
 * Operation replies go to the Unity method OptCode, and plain text goes to InfoPopWindow.
 */
package com.belvira.robot;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageTool {
    /**
     * Null until BindUnityToAndroid runs, so messages sent before binding carry no object name.
     */
    private static String RecObjName;

    public static void SetRecObjName(String recObjName) {
        RecObjName = recObjName;
        CallUnity_Msg("Unity To Android绑定成功");
    }

    public static void CallUnity(String method, String param)
    {
        UnityPlayer.UnitySendMessage(RecObjName, method, param);
    }

    public static void CallUnity_Msg(String msg)
    {
        CallUnity(UnityMethodUtils.MsgInfo, msg);
    }

    public static void CallUnity_Opt(int iOptCode,String jSDKReturnMsg)
    {
        try {
            JSONObject sdkInfoJSON = new JSONObject();
            sdkInfoJSON.put(UnityMethodUtils.OptCode, iOptCode);
            // The inner reply is nested as a string, not an object, so Unity must parse Extra a
            // second time to read Result.
            sdkInfoJSON.put(UnityMethodUtils.Extra,jSDKReturnMsg);
            CallUnity(UnityMethodUtils.OptCode, sdkInfoJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
