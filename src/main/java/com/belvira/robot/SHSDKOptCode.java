/*
 * Numbers that name each request in both directions: MainActivity dispatches on them, and replies
 * to Unity carry the same value under OptCode.
 */
package com.belvira.robot;

public final class SHSDKOptCode
{
    public static final int BindUnityToAndroid = 0;
    public static final int CheckPrivacy = 1;
    public static final int InitSDK = 2;
    public static final int Login = 3;
    public static final int Logout = 4;
    public static final int DataReport_SP = 5;
    public static final int BuyRequest = 6;
    public static final int CustomerService = 7;
    public static final int DeleteAccount = 8;
    public static final int CancelAgreement = 9;

}
