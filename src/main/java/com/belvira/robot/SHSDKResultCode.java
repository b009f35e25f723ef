/*
 * Per-operation result numbers sent to Unity under Result. Values repeat across operations (1
 * success, 2 failure, 3 cancel), so a reply is only meaningful alongside its OptCode.
 */
package com.belvira.robot;

public class SHSDKResultCode {
    public static final int CheckPrivacyResult_Suc = 1;
    public static final int CheckPrivacyResult_Fail = 2;

    public static final int InitSDKResult_Suc = 1;
    public static final int InitSDKResult_Fail = 2;

    public static final int LoginResult_Suc = 1;
    public static final int LoginResult_Fail = 2;
    /**
     * Cancel exists only for login and purchase.
     */
    public static final int LoginResult_Cancel = 3;

    public static final int LogoutResult_Suc = 1;
    public static final int LogoutResult_Fail = 2;

    public static final int DataReport_SPResult_Suc = 1;
    public static final int DataReport_SPResult_Fail = 2;

    public static final int BuyRequestResult_Suc = 1;
    public static final int BuyRequestResult_Fail = 2;
    public static final int BuyRequestResult_Cancel = 3;
}
