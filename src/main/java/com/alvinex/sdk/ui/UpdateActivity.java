/*
 * Shows an update prompt for the CheckUpdateBean passed as the updateBean parcelable extra. The
 * update button opens the bean's URL in a viewer app. The cancel button closes the prompt, but it
 * is hidden when the update is forced.
 */
package com.alvinex.sdk.ui;

import static com.alvinex.sdk.constant.StartActivityConstant.START_UPDATE_DATE_KEY;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvinex.sdk.bean.CheckUpdateBean;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.vm.BaseViewModel;

public class UpdateActivity extends BaseActivity<BaseViewModel> implements View.OnClickListener {

    private TextView tv_update_now, tv_update_cancle;
    private CheckUpdateBean checkUpdateBean;

    @Override
    protected String getLayoutName() {
        return "activity_update";
    }

    @Override
    protected void initView() {
        tv_update_now = findViewByName("tv_update_now"); // 立即更新
        tv_update_cancle = findViewByName("tv_update_cancle");
        tv_update_now.setOnClickListener(this);
        tv_update_cancle.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Without an update bean there is nothing to show, so the screen closes at once.
        checkUpdateBean = getIntent().getParcelableExtra(START_UPDATE_DATE_KEY);
        if (checkUpdateBean == null) {
            finish();
            return;
        }
        int update = checkUpdateBean.getUpdate();//（2 : 强制更新）
        if (update == 2) { //强制更新显示立即更新不显示取消
            tv_update_cancle.setVisibility(View.GONE);
        }
    }

    /**
     * This screen uses no view-model events.
     */
    @Override
    protected void startObserve() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_update_now)) {

            // The prompt is not finished after opening the URL, so it is still shown when the user
            // comes back. A forced update leaves no button for leaving it.
            Uri uri = Uri.parse(checkUpdateBean.getUrl());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else if (v.equals(tv_update_cancle)) {
            finish();
        }
    }
}
