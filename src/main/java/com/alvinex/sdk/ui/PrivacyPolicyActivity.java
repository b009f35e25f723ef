/*
 * Shows the privacy consent screen. It reads GameSdkConfig.json from assets, parses it with Gson
 * into GameSdkConfig, and keeps four agreement URLs. It then builds the protection text so each
 * bracketed agreement title opens its URL in CustomWebActivity. Agree stores AGREE_PRIVACY_POLICY
 * = true through SPUtils and fires privacyAgreeBack. Refuse fires privacyRefuseBack. Either choice
 * closes the screen. If the asset is empty or fails to parse, the text keeps its layout default
 * with no links, but both buttons still work.
 */
package com.alvinex.sdk.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvinex.sdk.bean.GameSdkConfig;
import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.constant.CacheSpKeyConstant;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.utils.AssetsUtils;
import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.utils.SPUtils;
import com.alvinex.sdk.vm.BaseViewModel;

public class PrivacyPolicyActivity extends BaseActivity<BaseViewModel> implements View.OnClickListener {

    private TextView tvProtectionText;
    private TextView tv_privacy_refuse;
    private TextView tv_privacy_agree;
    /**
     * These four URLs are filled only from the parsed asset config and read later by the span
     * click handlers.
     */
    private String privacyAgreement;
    private String userAgreement;
    private String threepartiesAgreement;
    private String ChildrenprivacyAgreement;


    @Override
    protected String getLayoutName() {
        return "activity_privacy_policy";
    }

    @Override
    protected void initView() {
        tvProtectionText = findViewByName("tvProtectionText");
        tv_privacy_refuse = findViewByName("tv_privacy_refuse");
        tv_privacy_agree = findViewByName("tv_privacy_agree");

        tv_privacy_refuse.setOnClickListener(this);
        tv_privacy_agree.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        String jsonString = AssetsUtils.INSTANCE.readJsonFromAssets(this, "GameSdkConfig.json");
        if (!TextUtils.isEmpty(jsonString)) {
            GameSdkConfig gameSdkConfig = GsonUtils.INSTANCE.fromJson(jsonString, GameSdkConfig.class);
            if (gameSdkConfig != null) {
                // The application is handed to CommonData only when the config parsed
                // successfully.
                CommonData.INSTANCE.setApplication(getApplication());
                this.privacyAgreement = gameSdkConfig.getPrivacyAgreement();
                this.userAgreement = gameSdkConfig.getUserAgreement();
                this.threepartiesAgreement = gameSdkConfig.getThreepartiesAgreement();
                this.ChildrenprivacyAgreement = gameSdkConfig.getChildrenprivacyAgreement();
                // Called only after the URLs are set, so the spans read their final values when
                // tapped.
                controlProtectionView();
            }
        }
    }

    @Override
    protected void startObserve() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_privacy_refuse)) {
            SdkCallbackManager.getInstance().privacyRefuseBack();

        } else if (v.equals(tv_privacy_agree)) {
            // The flag is written before the agree callback fires, so code reacting to the
            // callback can already read it.
            SPUtils.Companion.getInstance(this).put(CacheSpKeyConstant.AGREE_PRIVACY_POLICY, true);
            SdkCallbackManager.getInstance().privacyAgreeBack();
        }
            // Runs for any click, after whichever callback fired, so the screen always closes once
            // a choice is made.
            finish();
    }

    /**
     * Finds each bracketed title in the resource text with indexOf and makes exactly those
     * characters clickable. For example, if the text starts with 《用户注册协议》, index1 is 0 and the
     * span covers 0 to 8. The resource text must contain all four titles: indexOf returns -1 for a
     * missing one, and setSpan rejects a negative start.
     */
    private void controlProtectionView() {
        String mText = ResourceUtils.INSTANCE.getStringResource(this, "protection_view_text");

        SpannableString spannableString = new SpannableString(mText);
        int index1 = mText.indexOf("《用户注册协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A tap does nothing when the URL is empty, for instance when the config had no
                // value for this agreement.
                if (!TextUtils.isEmpty(userAgreement)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", userAgreement);
                    bundle.putString("title", "用户协议");
                    navigateTo(CustomWebActivity.class, bundle);
                }
            }
        }, index1, index1 + "《用户注册协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern for the privacy agreement, using its own title string to set the span
        // length.
        int index2 = mText.indexOf("《用户隐私协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!TextUtils.isEmpty(privacyAgreement)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", privacyAgreement);
                    bundle.putString("title", "用户隐私协议");
                    navigateTo(CustomWebActivity.class, bundle);
                }
            }
        }, index2, index2 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern for the children's privacy guide.
        int index3 = mText.indexOf("《儿童隐私保护指引》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!TextUtils.isEmpty(ChildrenprivacyAgreement)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", ChildrenprivacyAgreement);
                    bundle.putString("title", "儿童隐私保护指引");
                    navigateTo(CustomWebActivity.class, bundle);
                }
            }
        }, index3, index3 + "《儿童隐私保护指引》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern for the third-party sharing list.
        int index4 = mText.indexOf("《三方信息共享清单》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!TextUtils.isEmpty(threepartiesAgreement)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", threepartiesAgreement);
                    bundle.putString("title", "三方信息共享清单");
                    navigateTo(CustomWebActivity.class, bundle);
                }
            }
        }, index4, index4 + "《三方信息共享清单》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtectionText.setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
        tvProtectionText.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
