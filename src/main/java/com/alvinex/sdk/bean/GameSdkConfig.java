/*
 * The channel config that the game ships as assets/GameSdkConfig.json: the ids that initSdk stores
 * in CommonData, the optional TapTap and WeChat ids, and the four agreement URLs that the privacy
 * screen links to. Fields keep the JSON keys' names, so Gson fills them directly.
 */
package com.alvinex.sdk.bean;

public class GameSdkConfig {
    private String appId;
    private String channelId;
    private String packageId;
    private String phoneLoginSecretInfo;
    private String tapClientId;
    private String wxAppId;
    private String privacyAgreement;
    private String userAgreement;
    private String threepartiesAgreement;
    private String childrenprivacyAgreement;

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPhoneLoginSecretInfo() {
        return phoneLoginSecretInfo;
    }

    public String getTapClientId() {
        return tapClientId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getThreepartiesAgreement() {
        return threepartiesAgreement;
    }

    public String getChildrenprivacyAgreement() {
        return childrenprivacyAgreement;
    }
}
