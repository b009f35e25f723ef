/*
 * Stand-in for the carrier one-click login SDK's page settings (a sign-in service no registry
 * serves). The stand-in shows no login page, so the builder takes every setting that SdkInitEngine
 * gives and keeps none.
 */
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyConectTexts(String[] texts) { return this; }
        public Builder setPrivacyOperatorIndex(int index) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setPackageName(String packageName) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoHeight(int dp) { return this; }
        public Builder setLogoWidth(int dp) { return this; }
        public Builder setLogoOffsetY(int dp) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setNumberSizeDp(int dp) { return this; }
        public Builder setSloganOffsetY(int dp) { return this; }
        public Builder setLogBtnOffsetY_B(int dp) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return this; }
        public Builder setLogBtnTextSizeDp(int dp) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setSwitchAccTextColor(int color) { return this; }
        public Builder setSwitchAccTextSizeDp(int dp) { return this; }
        public Builder setSwitchOffsetY_B(int dp) { return this; }
        public Builder setPrivacyOffsetY_B(int dp) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setDialogWidth(int dp) { return this; }
        public Builder setDialogHeight(int dp) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }

        /**
         * create always returns a new, empty config, so nothing given to the setters reaches
         * setAuthUIConfig, unlike the SDK, whose config carries these settings to style its login
         * page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
