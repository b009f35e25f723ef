/*
 * Lets the user choose phone-code, WeChat or TapTap login; every path requires the agreement
 * checkbox to be ticked first. The phone path checks the number and starts CodeLoginActivity with
 * request code 1237. A RESULT_OK from it is passed back up and this screen closes. The WeChat and
 * TapTap paths show loading and get a code or token through their callback objects, then hand it
 * to the view model's login methods. The LOGIN_SUCCESS observer then saves the result and finishes
 * with RESULT_OK. Which third-party buttons appear depends on the InitSdkBean flags held in
 * CommonData and on the WeChat app id.
 */
package com.alvinex.sdk.ui;

import static com.alvinex.sdk.constant.StartActivityConstant.START_CODE_LOGIN_REQUEST_CODE;
import static com.alvinex.sdk.constant.StartActivityConstant.START_SEND_CODE_PHONE_KEY;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alvinex.sdk.bean.InitSdkBean;
import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.engine.UserDataCacheEngine;
import com.alvinex.sdk.engine.WeChatEngine;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.utils.ToastUtils;
import com.alvinex.sdk.vm.LoginViewModel;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;


public class MoreLoginTypeActivity extends BaseActivity<LoginViewModel> implements View.OnClickListener {

    private View ivClose;

    private EditText et_input_phone_number;
    private TextView tv_code_login_next;

    private TextView tv_agreement;
    private CheckBox cb_agreement;
    private ImageView iv_wechat_login;

    private ImageView iv_tap_login;

    @Override
    protected String getLayoutName() {
        return "activity_more_login_type";
    }

    @Override
    protected void initView() {
        ivClose = findViewByName("iv_close");
        et_input_phone_number = findViewByName("et_input_phone_number");
        tv_code_login_next = findViewByName("tv_code_login_next");
        tv_agreement = findViewByName("tv_agreement");
        cb_agreement = findViewByName("cb_agreement");
        iv_wechat_login = findViewByName("iv_wechat_login");
        iv_tap_login = findViewByName("iv_tap_login");

        ivClose.setOnClickListener(this);
        tv_code_login_next.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        iv_tap_login.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        setAgreementTextClick();
        // If no init bean is present, both third-party buttons keep the visibility set in the
        // layout.
        InitSdkBean bean = CommonData.INSTANCE.getInitSdkBean();
        if(bean != null){
            // Only a flag value of exactly 1 shows a button; any other value, such as 0 or 2,
            // hides it.
            iv_wechat_login.setVisibility(bean.getWx_btn() == 1 ? View.VISIBLE : View.GONE);
            iv_tap_login.setVisibility(bean.getTap_btn() == 1 ? View.VISIBLE : View.GONE);
            // WeChat is hidden whenever no app id is set, even if its flag is 1.
            if(TextUtils.isEmpty(WeChatEngine.getInstance().getAppId())){
                iv_wechat_login.setVisibility(View.GONE);
            }

        }

    }



    @Override
    protected void startObserve() {
        // The TapTap callback is registered here so it is in place before startTapLogin can
        // deliver a result, and onDestroy unregisters it. Its success path leads into the same
        // LOGIN_SUCCESS observer.
        TapLoginHelper.registerLoginCallback(tapLoginResultCallback);
        mViewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveData) {
                // Only LOGIN_SUCCESS is handled; other tags are ignored.
                switch (liveData.getTag()){
                    case LoginViewModel.LOGIN_SUCCESS:
                        LoginResultBean bean = (LoginResultBean) liveData.getData();
                        UserDataCacheEngine.getInstance().saveUserDataCache(bean);
                        if(UserDataCacheEngine.getInstance().isLogin()){
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        TapLoginHelper.unregisterLoginCallback(tapLoginResultCallback);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(ivClose)){
            finish();
            return;
        }
        if(v.equals(tv_code_login_next)){
            // Only emptiness is checked here; checking the number's format is left to later steps.
            String phone = et_input_phone_number.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastUtils.INSTANCE.showShort(this,ResourceUtils.INSTANCE.getStringResource(this,"please_enter_the_account"));
                return;
            }
            // The agreement is checked after the number, so an empty number is reported first.
            if(!cb_agreement.isChecked()){
                ToastUtils.INSTANCE.showShort(this,ResourceUtils.INSTANCE.getStringResource(this,"please_read_and_agree_to_the_user_agreement"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(START_SEND_CODE_PHONE_KEY, phone);
            // The request code 1237 must match the check in onActivityResult.
            navigateForResult(CodeLoginActivity.class, START_CODE_LOGIN_REQUEST_CODE, bundle);
        }

        if(v.equals(iv_wechat_login)){
            if(!cb_agreement.isChecked()){
                ToastUtils.INSTANCE.showShort(this, ResourceUtils.INSTANCE.getStringResource(this,"please_read_and_agree_to_the_user_agreement"));
                return;
            }
            // Loading is shown before the hand-off. The fail and cancel callbacks hide it again.
            mViewModel.showLoading();
            WeChatEngine.getInstance().sendWeChatLogin(weChatLoginCallback);
        }

        if(v.equals(iv_tap_login)){
            if(!cb_agreement.isChecked()){
                ToastUtils.INSTANCE.showShort(this, ResourceUtils.INSTANCE.getStringResource(this,"please_read_and_agree_to_the_user_agreement"));
                return;
            }
            mViewModel.showLoading();
            // Requests the "public_profile" scope. The result comes back through
            // tapLoginResultCallback.
            TapLoginHelper.startTapLogin(this, "public_profile");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result from CodeLoginActivity leaves this screen open so the user
        // can pick another method.
        if(requestCode == START_CODE_LOGIN_REQUEST_CODE  && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the agreement line in order: lead-in text, terms of service, privacy policy. The
     * whole of the second and third strings are clickable, and each opens CustomWebActivity with a
     * URL from the init bean.
     */
    private void setAgreementTextClick() {
        String firstText = ResourceUtils.INSTANCE.getStringResource(this, "already_read_and_agreed_with");
        String secondText = ResourceUtils.INSTANCE.getStringResource(this, "terms_of_service");
        String thirdText = ResourceUtils.INSTANCE.getStringResource(this, "privacy_policy");

        SpannableString span1 = new SpannableString(firstText);
        SpannableString span2 = new SpannableString(secondText);
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                InitSdkBean initSdkBean = CommonData.INSTANCE.getInitSdkBean();
                // Without an init bean there is no page to open, so the tap does nothing.
                if (initSdkBean == null) return;
                // The "value" and "title" keys are the ones CustomWebActivity reads for the URL
                // and the title bar.
                bundle.putString("value", initSdkBean.getUser_agreement());
                bundle.putString("title", "用户协议");
                navigateTo(CustomWebActivity.class,  bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00CBB5"));//设置超链接文字颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString span3 = new SpannableString(thirdText);
        span3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                InitSdkBean initSdkBean = CommonData.INSTANCE.getInitSdkBean();
                if (initSdkBean == null) return;
                bundle.putString("value", initSdkBean.getPrivacy_agreement());
                bundle.putString("title", "隐私协议");
                navigateTo(CustomWebActivity.class,  bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00CBB5"));//设置超链接文字颜色
                ds.setUnderlineText(false);//去掉下划线

            }
        },  0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText then append keeps each SpannableString's spans, giving the text
        // first+second+third.
        tv_agreement.setText(span1);
        tv_agreement.append(span2);
        tv_agreement.append(span3);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * On success the TapTap token goes to the view model, and the loading indicator stays up until
     * the login result arrives. Cancel and error hide the loading and show a toast.
     */
    TapLoginHelper.TapLoginResultCallback tapLoginResultCallback = new TapLoginHelper.TapLoginResultCallback() {
        @Override
        public void onLoginSuccess(@NonNull AccessToken token) {
            mViewModel.loginByTapTap(token);
        }

        @Override
        public void onLoginCancel() {
            mViewModel.hidLoading();
            ToastUtils.INSTANCE.showShort(MoreLoginTypeActivity.this, ResourceUtils.INSTANCE.getStringResource(MoreLoginTypeActivity.this,"login_cancel"));
        }

        @Override
        public void onLoginError(@NonNull AccountGlobalError error) {
            mViewModel.hidLoading();
            ToastUtils.INSTANCE.showShort(MoreLoginTypeActivity.this, error.getMessage());
        }
    };


    /**
     * On success the WeChat authorization code goes to the view model. A failure only hides the
     * loading, while a cancel also shows a toast.
     */
    WeChatEngine.WeChatLoginCallback weChatLoginCallback = new WeChatEngine.WeChatLoginCallback() {
        @Override
        public void weChatLoginCode(String code) {
            mViewModel.loginByWeChat(code);
        }

        @Override
        public void weChatLoginFail() {
           //登录失败
            mViewModel.hidLoading();

        }

        @Override
        public void weChatLoginCancle() {
            //登录取消
            mViewModel.hidLoading();
            ToastUtils.INSTANCE.showShort(MoreLoginTypeActivity.this, ResourceUtils.INSTANCE.getStringResource(MoreLoginTypeActivity.this,"login_cancel"));
        }
    };
}
