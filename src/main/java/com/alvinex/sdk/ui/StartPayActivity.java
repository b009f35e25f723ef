/*
 * Drives a checkout screen for one product. loadData copies the launch extras into requestMap and
 * shows the price and name. onClick lets the user pick one payment option; on start it adds
 * pay_way to the map and asks PayViewModel to create an order. startObserve handles the tagged
 * LiveDataBean events that come back: it sends a created order to the WeChat SDK, to a WeChat H5
 * link request or to an Alipay launch, and reports the final outcome through SdkCallbackManager
 * before finishing. loadData uses the views assigned in initView, so those must exist first.
 */
package com.alvinex.sdk.ui;

import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_PAY_WAY_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_PRODUCT_NAME_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_PRODUCT_PRICE_KEY;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.gson.JsonElement;
import com.alvinex.sdk.bean.AliPayResult;
import com.alvinex.sdk.bean.LiveDataBean;
import com.alvinex.sdk.bean.PayDataResultBean;
import com.alvinex.sdk.bean.WxH5PayBean;
import com.alvinex.sdk.bean.WxPayParmarBean;
import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.constant.PayTypeConstant;
import com.alvinex.sdk.constant.PointReportEventConstants;
import com.alvinex.sdk.engine.GamePointEventReportEngine;
import com.alvinex.sdk.engine.WeChatEngine;
import com.alvinex.sdk.utils.AppUtils;
import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.ToastUtils;
import com.alvinex.sdk.vm.PayViewModel;

import java.util.Map;

public class StartPayActivity extends BaseActivity<PayViewModel> implements View.OnClickListener {

    private View iv_back;
    private TextView tv_pay_amount_value, tv_goods, tv_pay_start;
    private RelativeLayout rl_wechat_payment, rl_alipay_payment, rl_wallet_payment;
    private ImageView iv_wechat_payment_checkbox, iv_alipay_payment_checkbox, iv_wallet_payment_checkbox;
    /**
     * Request parameters built from the launch extras. onClick writes pay_way into this same map
     * before each order request, so a repeated tap overwrites the earlier choice.
     */
    private Map<String, String> requestMap;

    @Override
    protected String getLayoutName() {
        return "activity_start_pay";
    }

    @Override
    protected void initView() {
        // Views are looked up by their layout names through the base class rather than by
        // generated ids.
        iv_back = findViewByName("iv_back");
        tv_pay_amount_value = findViewByName("tv_pay_amount_value");
        tv_goods = findViewByName("tv_goods");
        tv_pay_start = findViewByName("tv_pay_start");

        rl_wechat_payment = findViewByName("rl_wechat_payment");
        iv_wechat_payment_checkbox = findViewByName("iv_wechat_payment_checkbox");

        rl_alipay_payment = findViewByName("rl_alipay_payment");
        iv_alipay_payment_checkbox = findViewByName("iv_alipay_payment_checkbox");

        rl_wallet_payment = findViewByName("rl_wallet_payment");
        iv_wallet_payment_checkbox = findViewByName("iv_wallet_payment_checkbox");


        // All five clickable views share this activity's onClick, which tells them apart by
        // identity.
        iv_back.setOnClickListener(this);
        rl_wechat_payment.setOnClickListener(this);
        rl_alipay_payment.setOnClickListener(this);
        rl_wallet_payment.setOnClickListener(this);
        tv_pay_start.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Without extras there is nothing to pay for, so the screen closes before any view is
        // filled. No pay result callback is sent on this path.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        // requestMap later becomes the order request itself. Price and name are both required: if
        // either is empty the activity finishes without reporting to SdkCallbackManager.
        requestMap = mViewModel.convertBundleToMap(extras);
        String product_price = requestMap.get(START_PAY_PRODUCT_PRICE_KEY);
        String product_name = requestMap.get(START_PAY_PRODUCT_NAME_KEY);
        if (!TextUtils.isEmpty(product_price) && !TextUtils.isEmpty(product_name)) {
            tv_pay_amount_value.setText(product_price);
            tv_goods.setText(product_name);
            // WeChat is the default option, so tapping start without touching the options requests
            // a pay_way 7 order.
            iv_wechat_payment_checkbox.setSelected(true);
        } else {
            finish();
        }
    }

    @Override
    protected void startObserve() {
        // Every view-model event arrives here keyed by its tag. Tags not listed in the switch are
        // ignored.
        mViewModel.getMSuccessLiveData().observe(this, new Observer<LiveDataBean>() {
            @Override
            public void onChanged(LiveDataBean liveDataBean) {
                String tag = liveDataBean.getTag();
                switch (tag) {
                    case PayViewModel.CRATE_PAY_ORDER_SUCCESS:
                        // The cast relies on the view model posting a PayDataResultBean with this
                        // tag.
                        PayDataResultBean payDataResultBean = (PayDataResultBean) liveDataBean.getData();
                        if (payDataResultBean != null && payDataResultBean.getParam() != null) {
                            String pay_way = payDataResultBean.getPay_way();
                            JsonElement param = payDataResultBean.getParam();
                            // pay_way here comes from the server response, not from the local
                            // choice, and the param shape must match it: a JSON object for 7 and
                            // 1, a string primitive for 2. For example, pay_way 2 with an object
                            // param falls to the final else and reports a failed order.
                            if (PayTypeConstant.WX_APP.equals(pay_way) && param.isJsonObject()) {
                                // The object is serialised again and parsed into the WeChat
                                // parameter bean. Its seven fields go straight to WeChatEngine,
                                // and the outcome returns later through weChatPayCallback.
                                WxPayParmarBean wxPayParmarBean = GsonUtils.INSTANCE.fromJson(param.toString(), WxPayParmarBean.class);
                                if (wxPayParmarBean != null) {
                                    WeChatEngine.getInstance().sendWeChatPayRequest(wxPayParmarBean.getWx_appid(),
                                            wxPayParmarBean.getWx_partnerid(),
                                            wxPayParmarBean.getWx_prepay_id(),
                                            wxPayParmarBean.getWx_package(),
                                            wxPayParmarBean.getWx_noncestr(),
                                            wxPayParmarBean.getWx_timestamp(),
                                            wxPayParmarBean.getWx_sign(),
                                            weChatPayCallback);
                                } else {
                                    SdkCallbackManager.getInstance().payResultFailBack("创建订单异常");
                                    finish();
                                }
                            } else if (PayTypeConstant.WX_H5.equals(pay_way) && param.isJsonObject()) { //weixin_h5
                                WxH5PayBean wxH5PayBean = GsonUtils.INSTANCE.fromJson(param.toString(), WxH5PayBean.class);
                                if (wxH5PayBean != null) {
                                    // The loading indicator stays up until the
                                    // WXH5_PAY_ORDER_RESULT case hides it.
                                    mViewModel.showLoading();
                                    mViewModel.getWxH5PayOrder(wxH5PayBean);
                                }
                            } else if (PayTypeConstant.ALI_APP.equals(pay_way) && param.isJsonPrimitive()) {
                                // For Alipay the param is the order string itself. The view model
                                // launches the payment with this activity, and ALI_PAY_RESULT
                                // below is the case that handles an Alipay outcome.
                                mViewModel.lunchAliPay(param.getAsString(), StartPayActivity.this);
                            } else {
                                SdkCallbackManager.getInstance().payResultFailBack("创建订单异常");
                                finish();
                            }
                        } else {
                            SdkCallbackManager.getInstance().payResultFailBack("创建订单异常");
                            finish();
                        }
                        break;

                    // A failed order creation ends the flow with the same failure message as a
                    // malformed response.
                    case PayViewModel.CRATE_PAY_ORDER_FAIL:
                        SdkCallbackManager.getInstance().payResultFailBack("创建订单异常");
                        finish();
                        break;

                    case PayViewModel.ALI_PAY_RESULT:
                        AliPayResult aliPayResult = (AliPayResult) liveDataBean.getData();
                        if (aliPayResult != null) {
                            String resultStatus = aliPayResult.getResultStatus();
                            /**
                             * 9000	订单支付成功
                             * 6001	用户中途取消
                             * 其它     支付失败
                             */
                            if (PayTypeConstant.ALIPAY_SUCCESS.equals(resultStatus)) {
                                SdkCallbackManager.getInstance().payResultSuccessBack();
                                finish();
                            } else if (PayTypeConstant.ALIPAY_CANCEL.equals(resultStatus)) {
                                SdkCallbackManager.getInstance().payResultCancelBack();
                                finish();
                            } else {
                                // Any status other than the two exact strings counts as a failure,
                                // and the SDK's result text is passed on as the reason.
                                SdkCallbackManager.getInstance().payResultFailBack(aliPayResult.getResult());
                                finish();
                            }
                        } else {
                            // A missing result object is reported as a failure with an empty
                            // message.
                            SdkCallbackManager.getInstance().payResultFailBack("");
                            finish();
                        }
                        break;

                    case PayViewModel.WXH5_PAY_ORDER_RESULT:
                        // Hides the loading indicator shown when the H5 order request was sent.
                        mViewModel.hidLoading();
                        String data = (String) liveDataBean.getData();
                        // data is expected to be a URL; an empty one ends the flow as a failure.
                        if (TextUtils.isEmpty(data)) {
                            SdkCallbackManager.getInstance().payResultFailBack("");
                            finish();
                        } else {
                            try {
                                // The link opens with ACTION_VIEW in whatever app handles it, and
                                // the activity finishes right away. No success, cancel or fail
                                // callback is sent on this H5 path.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(data));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Only ActivityNotFoundException shows the toast and closes the
                                // screen. Any other exception is only printed, and the screen
                                // stays open.
                                if (e instanceof ActivityNotFoundException) {
                                    ToastUtils.INSTANCE.showShort(CommonData.INSTANCE.getApplication(), "请检查微信是否安装!");
                                    finish();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back counts as a user cancellation and is reported before the screen closes.
        if (view.equals(iv_back)) {
            SdkCallbackManager.getInstance().payResultCancelBack();
            finish();
        } else if (view.equals(rl_wechat_payment)) {
            // The three option rows act as a radio group: each tap selects its own checkbox and
            // clears the other two.
            iv_wechat_payment_checkbox.setSelected(true);
            iv_alipay_payment_checkbox.setSelected(false);
            iv_wallet_payment_checkbox.setSelected(false);
        } else if (view.equals(rl_alipay_payment)) {
            iv_wechat_payment_checkbox.setSelected(false);
            iv_alipay_payment_checkbox.setSelected(true);
            iv_wallet_payment_checkbox.setSelected(false);
        } else if (view.equals(rl_wallet_payment)) {
            iv_wechat_payment_checkbox.setSelected(false);
            iv_alipay_payment_checkbox.setSelected(false);
            iv_wallet_payment_checkbox.setSelected(true);
        } else if (view.equals(tv_pay_start)) {
            String pay_way = "";
            // The click event is reported before any checks, so a tap that is rejected below is
            // still logged. Any choice except Alipay, including the wallet, is logged as a WeChat
            // click.
            if (iv_alipay_payment_checkbox.isSelected()) {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.CLICK_ALIPAY);
            } else {
                GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.CLICK_WX);
            }

            //支付方式: 7 微信APP支付, 2 支付宝APP支付
            if (iv_wechat_payment_checkbox.isSelected()) {
                pay_way = PayTypeConstant.WX_APP;
            } else if (iv_alipay_payment_checkbox.isSelected()) {
                pay_way = PayTypeConstant.ALI_APP;
            }
            if (TextUtils.isEmpty(pay_way)) {
                return;
            }
            // Alipay is requested only when the Alipay app package is installed; otherwise a toast
            // is shown and no order is created.
            if (PayTypeConstant.ALI_APP.equals(pay_way) && !AppUtils.INSTANCE.isAppInstalled(CommonData.INSTANCE.getApplication(), PayTypeConstant.ALI_PAY_APP_PACKAGE)) {
                ToastUtils.INSTANCE.showShort(CommonData.INSTANCE.getApplication(), "未安装支付宝");
                return;
            }
            // The choice is written into the shared request map before it goes to the view model.
            // The order-creation cases in the observer above handle the result.
            requestMap.put(START_PAY_PAY_WAY_KEY, pay_way);
            mViewModel.requestPayData(requestMap);
        }
    }

    /**
     * Receives the outcome of a WeChat APP payment started from the observer. Each branch reports
     * once to SdkCallbackManager and closes the screen; the log line is written after finish.
     */
    WeChatEngine.WeChatPayCallback weChatPayCallback = new WeChatEngine.WeChatPayCallback() {
        @Override
        public void weChatPayRequestSuccess() {
            SdkCallbackManager.getInstance().payResultSuccessBack();
            finish();
            Log.d("weChatPayCallback", "payResultSuccessBack");
        }

        @Override
        public void weChatPayRequestFail() {
            SdkCallbackManager.getInstance().payResultFailBack("");
            finish();
            Log.d("weChatPayCallback", "payResultFailBack");
        }

        @Override
        public void weChatPayRequestCancle() {
            SdkCallbackManager.getInstance().payResultCancelBack();
            finish();
            Log.d("weChatPayCallback", "payResultCancelBack");

        }
    };
}
