/*
 * A centered, non-cancelable loading dialog with a spinning image and an optional message. Callers
 * use the three-argument show, which stores the message before the normal show runs, so initData
 * can display it. The spin animation starts in initData and is cleared in onDismiss. dismiss falls
 * back to state-loss dismissal when the dialog is not attached or not showing.
 */
package com.alvinex.sdk.widget;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.alvinex.sdk.component.BaseVmDialogFragment;
import com.alvinex.sdk.utils.ResourceUtils;
import com.alvinex.sdk.vm.BaseViewModel;

public class LoadingDialogFragment extends BaseVmDialogFragment<BaseViewModel> {

    private ImageView iv_loading;
    private TextView tv_content;

    private String contentText;

    @Override
    protected int getDialogWidth() {
        return 0;
    }

    @Override
    protected int getDialogHeight() {
        return 0;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogAnimation() {
        return -1;
    }

    @Override
    public String getLayoutName() {
        return "dialog_fragment_loading";
    }

    @Override
    protected void initView(View view) {
        iv_loading = (ImageView) findViewByName(view, "iv_loading");
        tv_content = (TextView) findViewByName(view, "tv_content");
    }

    @Override
    protected void initData() {
        // With no message, the dialog shows only the spinning image.
        if (!TextUtils.isEmpty(contentText)) {
            tv_content.setText(contentText);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        // onDismiss clears the animation.
        Animation animation = ResourceUtils.INSTANCE.getAnimResource(getContext(), "rotaterepeat");
        animation.setInterpolator(new LinearInterpolator());
        iv_loading.startAnimation(animation);
    }

    @Override
    protected void initObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // iv_loading is bound in initView, so this relies on the view having been created before
        // the dialog is dismissed.
        iv_loading.clearAnimation();
        super.onDismiss(dialog);
    }

    public void show(FragmentManager manager, String tag, String contentText) {
        // contentText must be set before show, because initData reads it when the view is built.
        this.contentText = contentText;
        this.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // Any exception thrown while dismissing, for example when the fragment is detached, is
        // printed and otherwise ignored.
        try {
            if (isAdded() && getDialog() != null && getDialog().isShowing()) {
                super.dismiss();
            } else {
                this.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean getCancelable() {
        return false;
    }
}
