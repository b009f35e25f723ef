/*
 * Runs SDK start-up as a chain of asynchronous Retrofit calls. The init request stores the
 * returned InitSdkBean and theme in CommonData. If the stored activation flag is not yet set, a
 * one-time activation request runs next. Success then configures the one-click phone login UI,
 * sets sdkInitStatus, notifies SdkCallbackManager and starts a version check that may open
 * UpdateActivity. Every step reads the Application from CommonData, so it must be set before
 * startInitSdk is called; init failures go to initResultFailBack, while the update check only logs
 * its failures.
 */
package com.alvinex.sdk.engine;

import static com.alvinex.sdk.constant.StartActivityConstant.START_UPDATE_DATE_KEY;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alvinex.sdk.bean.CheckUpdateBean;
import com.alvinex.sdk.bean.InitSdkBean;
import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.constant.CacheSpKeyConstant;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.constant.SdkThemeEnum;
import com.alvinex.sdk.request.CommonResponse;
import com.alvinex.sdk.retrofit.ApiRetrofit;
import com.alvinex.sdk.ui.UpdateActivity;
import com.alvinex.sdk.utils.LogUtils;
import com.alvinex.sdk.utils.SPUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SdkInitEngine {

    private final String TAG = "SdkInitEngine";

    /**
     * Created lazily; getInstance checks for null, locks on the class and checks again, so
     * concurrent first calls still create one object.
     */
    private static SdkInitEngine sdkInitEngine;

    private SdkInitEngine() {
    }

    public static SdkInitEngine getInstance() {
        if (sdkInitEngine == null) {
            synchronized (SdkInitEngine.class) {
                if (sdkInitEngine == null) {
                    sdkInitEngine = new SdkInitEngine();
                }
            }
        }
        return sdkInitEngine;
    }

    /**
     * False until initSdkSuccessBack runs and set back to false by initSdkFailBack; the result
     * arrives asynchronously, so callers read it through isSdkInitStatus after the callback.
     */
    private boolean sdkInitStatus;

    public boolean isSdkInitStatus() {
        return sdkInitStatus;
    }

    //开始初始化SDK
    public void startInitSdk() {
        LogUtils.INSTANCE.d(TAG, "开始初始化");
        //请求接口进行初始化
        ApiRetrofit.Companion.instance().getApiService().initSdk().enqueue(new Callback<CommonResponse<InitSdkBean>>() {
            @Override
            public void onResponse(Call<CommonResponse<InitSdkBean>> call, Response<CommonResponse<InitSdkBean>> response) {
                // The body, its success flag and its data must all be present; any missing piece,
                // such as a successful response with null data, goes to initSdkFailBack with a
                // fixed message.
                if (response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    InitSdkBean initSdkBean = response.body().getData();
                    //保存全局信息
                    CommonData.INSTANCE.setInitSdkBean(initSdkBean);
                    // Theme ids 1, 2 and 3 select yellow, blue and purple; any other id, for
                    // example 0 or 4, falls back to yellow.
                    switch (initSdkBean.getSdk_theme_id()) {
                        case 1:
                            CommonData.INSTANCE.setSdkThemeEnum(SdkThemeEnum.YELLOW);
                            break;
                        case 2:
                            CommonData.INSTANCE.setSdkThemeEnum(SdkThemeEnum.BLUE);
                            break;
                        case 3:
                            CommonData.INSTANCE.setSdkThemeEnum(SdkThemeEnum.PURPLE);
                            break;
                        default:
                            CommonData.INSTANCE.setSdkThemeEnum(SdkThemeEnum.YELLOW);
                    }
                    //判断是否激活
                    if (!SPUtils.Companion.getInstance(CommonData.INSTANCE.getApplication()).getBoolean(CacheSpKeyConstant.ACTIVATION_STATE_KEY, false)) {
                        startActivation();
                    } else {
                        initSdkSuccessBack();
                    }
                } else {
                    initSdkFailBack("初始化异常");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<InitSdkBean>> call, Throwable t) {
                // Transport errors pass the throwable's message, which can be null, to the fail
                // callback.
                initSdkFailBack(t.getMessage());
            }
        });
    }

    //开始激活数据统计
    private void startActivation() {
        LogUtils.INSTANCE.d(TAG, "开始激活sdk");
        ApiRetrofit.Companion.instance().getApiService().activationSdk().enqueue(new Callback<CommonResponse<Object>>() {
            @Override
            public void onResponse(Call<CommonResponse<Object>> call, Response<CommonResponse<Object>> response) {
                // The flag is written only after a successful body, so an unsuccessful or errored
                // activation is requested again on the next startInitSdk call.
                if (response.body() != null && response.body().isSuccessful()) {
                    SPUtils.Companion.getInstance(CommonData.INSTANCE.getApplication()).put(CacheSpKeyConstant.ACTIVATION_STATE_KEY, true);
                    initSdkSuccessBack();
                } else {
                    LogUtils.INSTANCE.d(TAG, "激活失败");
                    initSdkFailBack("激活失败");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<Object>> call, Throwable error) {
                initSdkFailBack(error.getMessage());
            }
        });
    }

    /**
     * Reached from the init and activation requests; it clears sdkInitStatus and forwards msg
     * unchanged to SdkCallbackManager.
     */
    private void initSdkFailBack(String msg) {
        LogUtils.INSTANCE.d(TAG, "SDK初始化失败");
        sdkInitStatus = false;
        SdkCallbackManager.getInstance().initResultFailBack(msg);
    }

    /**
     * The phone auth helper is configured before sdkInitStatus becomes true and the success
     * callback fires, so login flows started from the callback find it ready; the update check
     * runs last and does not change the reported result.
     */
    private void initSdkSuccessBack() {
        LogUtils.INSTANCE.d(TAG, "初始化成功");
        // The helper is obtained with a null listener and then given the secret info held in
        // CommonData.
        PhoneNumberAuthHelper mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(CommonData.INSTANCE.getApplication(), null);
        mPhoneNumberAuthHelper.setAuthSDKInfo(CommonData.INSTANCE.getPhoneLoginSecretInfo());
        configAliAuthUi(mPhoneNumberAuthHelper);
        sdkInitStatus = true;
        SdkCallbackManager.getInstance().initResultSuccessBack();
        //检查更新
        startCheckUpdate();
    }

    private void startCheckUpdate() {
        LogUtils.INSTANCE.d(TAG, "启动检查更新");
        ApiRetrofit.Companion.instance().getApiService().checkVersion().enqueue(new Callback<CommonResponse<CheckUpdateBean>>() {
            @Override
            public void onResponse(Call<CommonResponse<CheckUpdateBean>> call, Response<CommonResponse<CheckUpdateBean>> response) {
                if (response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    CheckUpdateBean update = response.body().getData();
                    int isUpdate = update.getUpdate();
                    LogUtils.INSTANCE.d(TAG, "检查更新得到结果update=" + isUpdate);
                    // An update screen opens only when update is non-zero and a URL is present;
                    // for example update=1 with an empty url only logs the result.
                    if (isUpdate != 0 && !TextUtils.isEmpty(update.getUrl())) {
                        startShowUpdate(update);
                    }
                } else {
                    LogUtils.INSTANCE.d(TAG, "检查更新失败-接口返回错误");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<CheckUpdateBean>> call, Throwable t) {
                LogUtils.INSTANCE.d(TAG, "检查更新失败" + t.getMessage());
            }
        });
    }

    private void startShowUpdate(CheckUpdateBean bean) {
        Intent intent = new Intent(CommonData.INSTANCE.getApplication(), UpdateActivity.class);
        intent.putExtra(START_UPDATE_DATE_KEY, bean);
        // Required because the activity is started from the Application context, which has no
        // activity task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonData.INSTANCE.getApplication().startActivity(intent);
    }

    //配置阿里一键登录UI
    private void configAliAuthUi(PhoneNumberAuthHelper mPhoneNumberAuthHelper) {
        // Builds the one-click login page. The two agreement links come from the stored
        // InitSdkBean, so this must run after CommonData holds it. The logo and backgrounds are
        // passed as name strings, and the page is fixed to landscape.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户注册协议》", CommonData.INSTANCE.getInitSdkBean().getUser_agreement())
                .setAppPrivacyTwo("《用户隐私协议》", CommonData.INSTANCE.getInitSdkBean().getPrivacy_agreement())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#ff2396e6"))
                .setPrivacyConectTexts(new String[]{",", "", "和"})
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(false) // 设置隐私协议的checkbox 默认状态
                .setNavHidden(true)
                .setStatusBarHidden(true) //是否隐藏状态栏
                .setSwitchAccHidden(true) //隐藏切换按钮（默认不隐藏），一键登录页面左下角的切换其他登录方式
                .setNavReturnHidden(true) //导航栏左侧返回按钮，默认是否隐藏
                .setDialogBottom(false)
                .setPackageName(CommonData.INSTANCE.getApplication().getPackageName())
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)
                .setLogoImgPath("icon_sdk_logo")
                .setLogoHeight(40)
                .setLogoWidth(150)
                .setLogoOffsetY(0)

                .setNumFieldOffsetY(60)
                .setNumberSizeDp(17)

                .setSloganOffsetY(90)

                .setLogBtnOffsetY_B(80)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundPath("shape_common_content_bg_yellow") //登录按钮的背景图
                .setSwitchAccHidden(false) //隐藏切换按钮（默认不隐藏），一键登录页面左下角的切换其他登录方式
                .setSwitchAccTextColor(Color.parseColor("#ff2396e6"))
                .setSwitchAccTextSizeDp(14)
                .setSwitchOffsetY_B(10)

                .setPrivacyOffsetY_B(30)
                .setPageBackgroundPath("shape_common_content_bg")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(400)
                .setDialogHeight(300)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .create());
    }
}
