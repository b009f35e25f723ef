/*
 * Runs SMS-code login for a phone number passed in the intent extras. loadData reads the number,
 * asks the view model to send a code right away, and shows the number on screen. The observer on
 * the view model's success LiveData handles two tags. A login result is saved to the user cache,
 * and the screen returns RESULT_OK if that leaves the user logged in. A sent-code result starts a
 * countdown. The countdown runnable, the main-thread handler and the selected state of the send
 * button share that countdown, and onDestroy clears any pending ticks.
 */
package com.alvinex.sdk.ui;

import static com.alvinex.sdk.constant.StartActivityConstant.START_SEND_CODE_PHONE_KEY;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.engine.UserDataCacheEngine;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.utils.ToastUtils;
import com.alvinex.sdk.vm.LoginViewModel;

public class CodeLoginActivity extends BaseActivity<LoginViewModel> implements View.OnClickListener {

    private View iv_back;
    private TextView tv_send_code_phone;
    private TextView tv_change_send_code_phone;
    private EditText et_input_verification_code;

    private TextView tv_send_code;

    private TextView tv_code_login_start;

    /**
     * Set once in loadData and reused for resending and for login. An empty value finishes the
     * activity before it is stored for use.
     */
    private String phone;

    @Override
    protected String getLayoutName() {
        return "activity_code_login";
    }

    @Override
    protected void initView() {
        iv_back = findViewByName("iv_back");
        tv_send_code_phone = findViewByName("tv_send_code_phone");
        tv_change_send_code_phone = findViewByName("tv_change_send_code_phone");
        et_input_verification_code = findViewByName("et_input_verification_code");
        tv_send_code = findViewByName("tv_send_code");
        tv_code_login_start = findViewByName("tv_code_login_start");


        iv_back.setOnClickListener(this);
        tv_change_send_code_phone.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_code_login_start.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // This key must match the one MoreLoginTypeActivity puts in the bundle.
        phone = bundle.getString(START_SEND_CODE_PHONE_KEY);
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        // The code is requested on entry, so the user does not need to tap send for the first
        // code.
        mViewModel.startSendCode(phone);
        tv_send_code_phone.setText(phone);
    }

    @Override
    protected void startObserve() {
        mViewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveData) {
                // Tags other than these two fall through the switch and do nothing.
                switch (liveData.getTag()){
                    case LoginViewModel.LOGIN_SUCCESS:
                        LoginResultBean bean = (LoginResultBean) liveData.getData();
                        UserDataCacheEngine.getInstance().saveUserDataCache(bean);
                        // RESULT_OK is set only when the cache reports a login, so a result that
                        // does not log the user in leaves this screen open.
                        if(UserDataCacheEngine.getInstance().isLogin()){
                            setResult(RESULT_OK);
                            finish();
                        }
                        break;

                    case LoginViewModel.GET_SMS_CODE_SUCCESS:
                        // The runnable decrements before it displays, and the first post has no
                        // delay. So the text shows 59 at once, counts down to 1, and on the 60th
                        // run (about 59 seconds later) turns into the resend text.
                        currentSendCodeTimes = 60;
                        // The selected state also serves as the "countdown running" flag, which
                        // onClick checks to ignore taps on the send button.
                        tv_send_code.setSelected(true);
                        sendCodeTimesHandler.post(sendSmsCodeTimeRunnable);
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.equals(iv_back)){
            finish();
            return;
        }
        // Finishes without a result, so the calling screen stays open where the number can be
        // entered again.
        if(v.equals(tv_change_send_code_phone)){
            finish();
            return;
        }
        if(v.equals(tv_send_code)){
            if(tv_send_code.isSelected()){
                return;
            }
            //开始发送
            mViewModel.startSendCode(phone);
            return;
        }
        if(v.equals(tv_code_login_start)){
            // Trimmed, so a code of only spaces counts as empty. No length or format check is made
            // here.
            String smsCodeStr = et_input_verification_code.getText().toString().trim();
            if(TextUtils.isEmpty(smsCodeStr)){
                ToastUtils.INSTANCE.showShort(this,ResourceUtils.INSTANCE.getStringResource(this,"please_enter_the_smscode"));
                return;
            }
            // The outcome does not come back here; it arrives through the LOGIN_SUCCESS branch of
            // the observer.
            mViewModel.loginBySmsCode(phone, smsCodeStr);
        }
    }


    /**
     * Tied to the main looper so the runnable can update views directly.
     */
    private final Handler sendCodeTimesHandler = new Handler(Looper.getMainLooper());
    private int currentSendCodeTimes;
    /**
     * One countdown tick. It decrements, shows the remaining seconds, and posts itself again after
     * 1000 ms. At zero it clears the selected state and shows the resend text instead, which ends
     * the loop.
     */
    Runnable sendSmsCodeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            currentSendCodeTimes--;
            tv_send_code.setText(String.format(ResourceUtils.INSTANCE.getStringResource(CodeLoginActivity.this, "text_send_code_compile"), currentSendCodeTimes));
            if (currentSendCodeTimes == 0) {
                tv_send_code.setSelected(false);
                tv_send_code.setText(ResourceUtils.INSTANCE.getStringResource(CodeLoginActivity.this,"text_send_code_resend"));
                return;
            }
            sendCodeTimesHandler.postDelayed(sendSmsCodeTimeRunnable, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the runnable cannot touch views after
        // the activity is destroyed.
        sendCodeTimesHandler.removeCallbacksAndMessages(null);
    }
}
