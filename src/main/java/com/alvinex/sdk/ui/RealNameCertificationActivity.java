/*
 * Collects a name and an ID number, checks that both are non-blank after trimming, and passes them
 * to the view model's startRealName. The view model answers through its success LiveData:
 * REAL_NAME_SUCCESS sets RESULT_OK and finishes, which QuickLoginActivity treats as certified
 * under request code 1238. The back button returns RESULT_CANCELED instead.
 */
package com.alvinex.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.utils.ToastUtils;
import com.alvinex.sdk.vm.RealNameViewModel;

/**
 * desc   : 实名认证
 */
public class RealNameCertificationActivity extends BaseActivity<RealNameViewModel> implements View.OnClickListener {

    private View iv_back;
    private TextView tv_certification_start;
    private TextView tv_no_this_country;
    private EditText et_input_name;
    private EditText et_input_idcard;

    @Override
    protected String getLayoutName() {
        return "activity_real_name_certification";
    }

    @Override
    protected void initView() {
        iv_back = findViewByName("iv_back");
        et_input_name = findViewByName("et_input_name");
        et_input_idcard = findViewByName("et_input_idcard");
        tv_certification_start = findViewByName("tv_certification_start");
        tv_no_this_country = findViewByName("tv_no_this_country");
        iv_back.setOnClickListener(this);
        tv_certification_start.setOnClickListener(this);
        tv_no_this_country.setOnClickListener(this);
    }

    /**
     * Nothing is loaded up front; all work starts from the certification button.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void startObserve() {
        mViewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean it) {
                switch (it.getTag()) {
                    case RealNameViewModel.REAL_NAME_SUCCESS:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // On a failure tag the screen stays open with the entered values, so the user
                    // can submit again.
                    case RealNameViewModel.REAL_NAME_FAIL:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.equals(iv_back)) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.equals(tv_certification_start)) {
            // Both inputs are trimmed, so input made only of whitespace counts as empty.
            String userName = et_input_name.getText().toString().trim();
            String idCard = et_input_idcard.getText().toString().trim();
            // The name is checked before the ID, so with both empty only the name prompt appears.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.INSTANCE.showShort(RealNameCertificationActivity.this, ResourceUtils.INSTANCE.getStringResource(RealNameCertificationActivity.this,"please_enter_your_name"));
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.INSTANCE.showShort(RealNameCertificationActivity.this, ResourceUtils.INSTANCE.getStringResource(RealNameCertificationActivity.this,"please_enter_your_idcard"));
                return;
            }
            // No result is set here; the screen only closes once the view model posts
            // REAL_NAME_SUCCESS.
            mViewModel.startRealName(userName, idCard);
        } else if (view.equals(tv_no_this_country)) {
            //暂无处理
        }
    }
}
