/*
 * Collects the JSON field names used in both directions between Unity and the SDK bridge. It holds
 * the keys SDKAPIUtility reads from Unity's request payloads and the keys SDKCallBackImpl writes
 * into reply details. The block comments list, per operation, the result codes (which mirror
 * SHSDKResultCode) and the shape of the detail object.
 */
package com.belvira.robot;

public class SHSDKMsgKey {
    /**
     * Field in the inner reply that holds the numeric result, e.g. 1 for success.
     */
    public static final String Key_OptMsg_Result = "Result";

/*
    **2. InitSDK**
    iOptResult
            成功(1)
    失败(2)
    jMsgExample
            失败{
                 "Msg": String
            }
* */

    public static final String Key_InitSDK_Fail_Msg = "Msg";

/*
    3. Login
    iOptResult:
            成功(1)
    失败(2)
    取消(3)

    jMsgExample:
            成功{
                 "UID": String,
                 "ChannelID": String,
                 "Token": String,
                 "RealName": String,
            }

        失败{
             "Msg": String
         }
* */

    public static final String Key_LoginInfo_UID = "UID";
    public static final String Key_LoginInfo_ChannelID = "ChannelID";
    public static final String Key_LoginInfo_Token = "Token";
    public static final String Key_LoginInfo_RealName = "RealName";

    /**
     * Init, login and logout failures all use Msg, so Unity reads every failure detail from one
     * field.
     */
    public static final String Key_Login_Fail_Msg = "Msg";

/*
    4. Logout
    iOptResult:
            成功(1)
    失败(2)

    jMsgExample:
            失败{
                 "Msg": String
            }
* */

    public static final String Key_Logout_Fail_Msg = "Msg";

/*
    5. DataReport_SP
    iOptResult:
            成功(1)
    失败(2)
* */

    public static final String Key_DataReport_SP_UserLevel = "UserLevel";
    /**
     * Every DataReport_SP key must be present in the request, since SDKAPIUtility reads all eight
     * with getString.
     */
    public static final String Key_DataReport_SP_CPValue = "CPValue";
    public static final String Key_DataReport_SP_FightID = "FightID";
    public static final String Key_DataReport_SP_UserName = "UserName";
    public static final String Key_DataReport_SP_ServerID = "ServerID";
    public static final String Key_DataReport_SP_ServerName = "ServerName";
    public static final String Key_DataReport_SP_VipLevel = "VipLevel";
    public static final String Key_DataReport_SP_OptType = "OptType";    // create 创建，start 开始游戏，upgrade 升级,quit退出游戏

    /**
     * These four OptType values are listed for the game to send; SDKAPIUtility does not check
     * OptType against them.
     */
    public static final String Key_DataReport_SP_OptType_Create = "create"; //创建
    public static final String Key_DataReport_SP_OptType_Start = "start";      // 开始游戏
    public static final String Key_DataReport_SP_OptType_Upgrade = "upgrade";       //升级
    public static final String Key_DataReport_SP_OptType_quit = "quit";       // 退出

/*
    6. BuyRequest
    iOptResult:
            成功(1)
    失败(2)
    取消(3)
* */

    public static final String Key_OrderInfo_Price = "Price";
    /**
     * Order keys: all nine, Extra included, must be present or the purchase request is dropped.
     */
    public static final String Key_OrderInfo_ServerID = "ServerID";
    public static final String Key_OrderInfo_ServerName = "ServerName";
    public static final String Key_OrderInfo_FightID = "FightID";
    public static final String Key_OrderInfo_UserName = "UserName";
    public static final String Key_OrderInfo_OrderID = "OrderID";
    public static final String Key_OrderInfo_GoodName = "GoodName";
    public static final String Key_OrderInfo_ServerURL = "ServerURL";
    /**
     * Shares its text with UnityMethodUtils.Extra, but the two live in different JSON objects:
     * this one in Unity's order request, that one in replies.
     */
    public static final String Key_OrderInfo_Extra = "Extra";

/*
    7. CustomerService
* */

    public static final String Key_CustomerServiceInfo_GameName = "GameName";
    public static final String Key_CustomerServiceInfo_UserLevel = "UserLevel";
    public static final String Key_CustomerServiceInfo_VipLevel = "VipLevel";
    public static final String Key_CustomerServiceInfo_ServerName = "ServerName";
    public static final String Key_CustomerServiceInfo_UserName = "UserName";


}
