/*
 * Mutable holder for the values the SDK receives at initialisation: a logo, a theme id, agreement
 * texts, three int button flags, two URLs, a game name and an app id. It has no validation and is
 * not Parcelable. Unset strings stay null and unset ints stay 0, so readers must handle both.
 */
package com.alvinex.sdk.bean;

public class InitSdkBean {
    private String sdk_logo;
    private int sdk_theme_id;
    private String user_agreement;
    private String privacy_agreement;
    /**
     * The three button flags are plain ints with no range check. What each value means is decided
     * by the code that reads them, and an unset flag reads as 0.
     */
    private int wx_btn;
    private int tap_btn;
    private int rn_btn;
    private String kefu_url;
    private String logoff_url;
    private String game_name;
    private String app_id;

    public String getSdk_logo() {
        return sdk_logo;
    }

    public void setSdk_logo(String sdk_logo) {
        this.sdk_logo = sdk_logo;
    }

    public int getSdk_theme_id() {
        return sdk_theme_id;
    }

    public void setSdk_theme_id(int sdk_theme_id) {
        this.sdk_theme_id = sdk_theme_id;
    }

    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public String getPrivacy_agreement() {
        return privacy_agreement;
    }

    public void setPrivacy_agreement(String privacy_agreement) {
        this.privacy_agreement = privacy_agreement;
    }

    public int getWx_btn() {
        return wx_btn;
    }

    public void setWx_btn(int wx_btn) {
        this.wx_btn = wx_btn;
    }

    public int getTap_btn() {
        return tap_btn;
    }

    public void setTap_btn(int tap_btn) {
        this.tap_btn = tap_btn;
    }

    public int getRn_btn() {
        return rn_btn;
    }

    public void setRn_btn(int rn_btn) {
        this.rn_btn = rn_btn;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }

    public String getLogoff_url() {
        return logoff_url;
    }

    public void setLogoff_url(String logoff_url) {
        this.logoff_url = logoff_url;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
