/*
 * Runs the one-key phone login screen. On load it either retries the cached login token or asks
 * the gateway auth helper for a login token, which the view model turns into a phone number and
 * then a login. Each stage reports back through the view model's success LiveData, tagged by name.
 * Every failure falls back to the other-login screen under request code 1249. onActivityResult
 * then reports success, opens real-name certification under 1238, or reports cancel or failure,
 * finishing on each final outcome. dataBeanData is shared between the phone lookup and the start
 * button.
 */
package com.alvinex.sdk.ui;

import static com.alvinex.sdk.constant.StartActivityConstant.START_MORE_LOGIN_REQUEST_CODE;
import static com.alvinex.sdk.constant.StartActivityConstant.START_MORE_LOGIN_REQUEST_CODE_FINISH;
import static com.alvinex.sdk.constant.StartActivityConstant.START_REAL_NAME_REQUEST_CODE;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.alvinex.sdk.bean.AliAuthPhoneResult;
import com.alvinex.sdk.bean.DypnsPhoneBean;
import com.alvinex.sdk.bean.InitSdkBean;
import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.engine.UserDataCacheEngine;
import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.LogUtils;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.utils.ToastUtils;
import com.alvinex.sdk.vm.LoginViewModel;


/**
 * desc   : 一键登录
 */
public class QuickLoginActivity extends BaseActivity<LoginViewModel> implements View.OnClickListener {

    private View ivClose;
    private CheckBox cb_agreement;
    private TextView tvCurrentCarrierName, tv_quick_login_start;
    private TextView tv_quick_phone_number;
    private TextView tv_agreement;
    private TextView tv_other_login_type;
    //sdk调起SDK
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    //通过token获取的手机号信息
    private DypnsPhoneBean dataBeanData;

    /**
     * The layout is referred to by resource name, like the views looked up in initView.
     */
    @Override
    protected String getLayoutName() {
        return "activity_quick_login";
    }

    /**
     * Only the close, start and other-login views get click listeners; the checkbox is only read
     * when start is pressed.
     */
    @Override
    protected void initView() {
        ivClose = findViewByName("iv_close");
        tv_quick_phone_number = findViewByName("tv_quick_phone_number");
        tvCurrentCarrierName = findViewByName("tvCurrentCarrierName");
        tv_quick_login_start = findViewByName("tv_quick_login_start");
        tv_agreement = findViewByName("tv_agreement");
        cb_agreement = findViewByName("cb_agreement");
        tv_other_login_type = findViewByName("tv_other_login_type");
        ivClose.setOnClickListener(this);
        tv_quick_login_start.setOnClickListener(this);
        tv_other_login_type.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Relies on tv_agreement, which initView looks up.
        setAgreementTextClick();
        // authListener is a field set at construction, so it already exists here; getLoginToken
        // results come back through its two callbacks.
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(CommonData.INSTANCE.getApplication(), authListener);
        String operatorType = phoneNumberAuthHelper.getCurrentCarrierName();
        // If the carrier name is empty, the carrier label keeps its layout text.
        if (!TextUtils.isEmpty(operatorType)) {
            //运营商代码转中文名，未知的保持原样
            String carrierName = operatorType;
            // For example CMCC becomes 中国移动, and the label shows that name followed by the
            // quick_monile_supplier string; an unrecognised code is shown unchanged.
            if ("CMCC".equals(operatorType)) {
                carrierName = "中国移动";
            } else if ("CUCC".equals(operatorType)) {
                carrierName = "中国联通";
            } else if ("CTCC".equals(operatorType)) {
                carrierName = "中国电信";
            }
            tvCurrentCarrierName.setText(carrierName + ResourceUtils.INSTANCE.getStringResource(this,"quick_monile_supplier"));
        }
        // A cached login result means the carrier token request is skipped entirely and only the
        // stored token is tried.
        if (UserDataCacheEngine.getInstance().getLoginResultBean() != null) {
            //上次的登陆成功
            mViewModel.loginByLastToken(UserDataCacheEngine.getInstance().getUserToken());
        } else {
            mViewModel.showLoading();
            // 3000 is passed as the token request timeout; the loading state stays until a
            // listener callback hides it.
            phoneNumberAuthHelper.getLoginToken(this, 3000);
        }
    }

    @Override
    protected void startObserve() {
        mViewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean it) {
                // The tags form a chain: phone lookup, then one-key login, then the real-name
                // check. A failure or an empty phone ends on the other-login screen under 1249,
                // whose result the fallback branch of onActivityResult handles.
                switch (it.getTag()) {
                    case LoginViewModel.GET_PHONE_BY_PHONE_TOKEN_SUCCESS:
                        // Kept in the field so that a later tap on the start button can call
                        // loginByOneKey again with the same phone data.
                        dataBeanData = (DypnsPhoneBean) it.getData();
                        if (dataBeanData == null || TextUtils.isEmpty(dataBeanData.getPhone())) {
                            navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
                            return;
                        }
                        // Login starts at once after the lookup, without waiting for a tap.
                        mViewModel.loginByOneKey(dataBeanData);
                        break;
                    case LoginViewModel.GET_PHONE_BY_PHONE_TOKEN_FAIL:
                        navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
                        break;
                    case LoginViewModel.LOGIN_SUCCESS:
                        LoginResultBean data = (LoginResultBean) it.getData();
                        // The result is cached first, and isLogin and getIsRealName are then read
                        // from the same cache engine.
                        UserDataCacheEngine.getInstance().saveUserDataCache(data);
                        if (UserDataCacheEngine.getInstance().isLogin()) {
                            if (!UserDataCacheEngine.getInstance().getIsRealName()) {
                                //未实名认证
                                navigateForResult(RealNameCertificationActivity.class, START_REAL_NAME_REQUEST_CODE);
                            } else {
                                //实名认证成功
                                SdkCallbackManager.getInstance().loginResultSuccessBack(data);
                                finish();
                            }
                        } else {
                            // The rejected result is cleared, so the next loadData does not retry
                            // its token.
                            UserDataCacheEngine.getInstance().saveUserDataCache(null);
                            navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
                        }
                        break;
                    case LoginViewModel.LOGIN_FAIL:
                        // The cache is cleared on failure too, so the stale token is not reused on
                        // the next launch.
                        UserDataCacheEngine.getInstance().saveUserDataCache(null);
                        navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Both callbacks receive JSON text, which is parsed into AliAuthPhoneResult.
     */
    TokenResultListener authListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            LogUtils.INSTANCE.d("phoneToken",s+"");
            AliAuthPhoneResult aliAuthPhoneResult = GsonUtils.INSTANCE.fromJson(s, AliAuthPhoneResult.class);
            // Text that does not parse is handled the same way as a token failure.
            if (aliAuthPhoneResult == null) {
                phoneNumberAuthHelper.quitLoginPage();
                mViewModel.hidLoading();
                navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
                return;
            }
            // Only this code continues; any other code on the success callback changes nothing
            // here.
            if ("600000".equals(aliAuthPhoneResult.getCode())) {
                //获取token成功
                phoneNumberAuthHelper.quitLoginPage();
                // Loading stays shown; the lookup answers with a GET_PHONE_BY_PHONE_TOKEN tag in
                // startObserve.
                mViewModel.getUserPhoneByPhoneToken(aliAuthPhoneResult.getToken());
            }
        }

        @Override
        public void onTokenFailed(String s) {
            AliAuthPhoneResult aliAuthPhoneResult = GsonUtils.INSTANCE.fromJson(s, AliAuthPhoneResult.class);
            LogUtils.INSTANCE.d("phoneToken","---"+s);
            // On every failure the auth page is closed, loading is hidden and the other-login
            // screen opens under 1249.
            phoneNumberAuthHelper.quitLoginPage();
            mViewModel.hidLoading();
            navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE_FINISH);
        }
    };


    @Override
    public void onClick(View view) {
        // Views are matched against the fields set in initView.
        if (view.equals(ivClose)) {
            //关闭页面
            SdkCallbackManager.getInstance().loginResultCancelBack();
            finish();
        } else if (view.equals(tv_quick_login_start)) {
            //点击一键登录
            if (!cb_agreement.isChecked()) {
                // The agreement box must be ticked before anything else is checked.
                ToastUtils.INSTANCE.showShort(QuickLoginActivity.this, ResourceUtils.INSTANCE.getStringResource(QuickLoginActivity.this,"please_read_and_agree_to_the_user_agreement"));
                return;
            }
            // Until the phone lookup has succeeded there is nothing to log in with, so the tap is
            // ignored without a message.
            if (dataBeanData == null) {
                return;
            }
            mViewModel.loginByOneKey(dataBeanData);
        } else if (view.equals(tv_other_login_type)) {
            //其他登录方式
            navigateForResult(MoreLoginTypeActivity.class, START_MORE_LOGIN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1249 is reached after the one-key flow failed, so a non-OK result cancels the whole
        // login. 1239 is the user's own choice of another method, so there a non-OK result keeps
        // this screen open.
        if (requestCode == START_MORE_LOGIN_REQUEST_CODE_FINISH) {
            //一键登录跳转其他登录方式回调
            if (resultCode == RESULT_OK) {
                //登录成功
                if (UserDataCacheEngine.getInstance().getIsRealName()) {
                    // The login result is read from the cache, not from the returned Intent.
                    SdkCallbackManager.getInstance().loginResultSuccessBack(UserDataCacheEngine.getInstance().getLoginResultBean());
                    finish();
                } else {
                    //实名认证页面
                    navigateForResult(RealNameCertificationActivity.class, START_REAL_NAME_REQUEST_CODE);
                }
            } else {
                SdkCallbackManager.getInstance().loginResultCancelBack();
                finish();
            }
        } else if (requestCode == START_MORE_LOGIN_REQUEST_CODE) {
            //其他登录页面回调
            if (resultCode == RESULT_OK) {
                //登录成功
                if (UserDataCacheEngine.getInstance().getIsRealName()) {
                    SdkCallbackManager.getInstance().loginResultSuccessBack(UserDataCacheEngine.getInstance().getLoginResultBean());
                    finish();
                } else {
                    //实名认证页面
                    navigateForResult(RealNameCertificationActivity.class, START_REAL_NAME_REQUEST_CODE);
                }
            }
        } else if (requestCode == START_REAL_NAME_REQUEST_CODE) {
            //实名认证完成回调
            if (resultCode == RESULT_OK || CommonData.INSTANCE.getInitSdkBean().getRn_btn() == 1) {
                //实名认证成功
                SdkCallbackManager.getInstance().loginResultSuccessBack(UserDataCacheEngine.getInstance().getLoginResultBean());
            } else {
                // The success branch also runs when getRn_btn() is 1, even if certification
                // returned cancel; otherwise failure is reported with a fixed message.
                SdkCallbackManager.getInstance().loginResultFailBack("未进行实名认证");
            }
            // Both outcomes finish, so this screen never stays open after a 1238 result.
            finish();
        }
    }

    /**
     * Builds the agreement text as a plain lead-in followed by two clickable pieces. Each piece
     * opens CustomWebActivity with its link value and a title.
     */
    private void setAgreementTextClick() {
        String firstText = ResourceUtils.INSTANCE.getStringResource(QuickLoginActivity.this,"already_read_and_agreed_with");
        String secondText = ResourceUtils.INSTANCE.getStringResource(QuickLoginActivity.this,"terms_of_service");
        String thirdText = ResourceUtils.INSTANCE.getStringResource(QuickLoginActivity.this,"privacy_policy");
        // The lead-in gets no span, so only the two appended pieces react to taps.
        SpannableString spanableInfoFlag = new SpannableString(firstText);
        SpannableString protocolUserAgreement = new SpannableString(secondText);
        //用户协议
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                InitSdkBean initSdkBean = CommonData.INSTANCE.getInitSdkBean();
                // Without the init data there is no page to open, so the tap does nothing.
                if (initSdkBean == null) return;
                bundle.putString("value", initSdkBean.getUser_agreement());
                bundle.putString("title", "用户协议");
                navigateTo(CustomWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A fixed link colour without an underline replaces the default link look.
                ds.setColor(Color.parseColor("#00CBB5"));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing onto text added at its edges.
        protocolUserAgreement.setSpan(userAgreementSpan, 0, protocolUserAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私
        SpannableString privacy = new SpannableString(thirdText);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                InitSdkBean initSdkBean = CommonData.INSTANCE.getInitSdkBean();
                if (initSdkBean == null) return;
                bundle.putString("value", initSdkBean.getPrivacy_agreement());
                bundle.putString("title", "隐私协议");
                navigateTo(CustomWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00CBB5"));
                ds.setUnderlineText(false);
            }
        };
        privacy.setSpan(privacySpan, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText followed by two appends gives the order lead-in, terms, privacy, and keeps the
        // spans. The LinkMovementMethod set afterwards is what lets the spans receive taps.
        tv_agreement.setText(spanableInfoFlag);
        tv_agreement.append(protocolUserAgreement);
        tv_agreement.append(privacy);
        //设置可以点击
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Detaches this screen's listener from the shared auth helper, then calls through to the base
     * class.
     */
    @Override
    protected void onDestroy() {
        phoneNumberAuthHelper.setAuthListener(null);
        super.onDestroy();
    }
}
