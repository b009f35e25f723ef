/*
 * Public entry point a game calls into, as a lazily created singleton. initSdk must succeed first.
 * It reads GameSdkConfig.json from assets, stores its fields in CommonData, sets up optional
 * third-party logins and starts SdkInitEngine. Login, logout, role upload, payment, online
 * support, cancellation and agreement revocation each first check SdkInitEngine.isSdkInitStatus(),
 * and most also check UserDataCacheEngine.isLogin(). If a check fails they return silently without
 * calling the callback. Screen-based flows save their callback in SdkCallbackManager, start an
 * activity from the Application context and report their result later through that manager.
 */
package com.alvinex.sdk.engine;

import static com.alvinex.sdk.constant.CacheSpKeyConstant.AGREE_PRIVACY_POLICY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_EXTRA;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_GAME_ORDER_NUMBER_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_NOTIFY_URL_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_PRODUCT_NAME_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_PRODUCT_PRICE_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_ROLE_ID_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_ROLE_NAME_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_SERVER_ID_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_SERVER_NAME_KEY;
import static com.alvinex.sdk.constant.StartActivityConstant.START_PAY_UID_KEY;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alvinex.sdk.bean.GameSdkConfig;
import com.alvinex.sdk.callback.CheckPrivacyCallback;
import com.alvinex.sdk.callback.LoginResultCallback;
import com.alvinex.sdk.callback.LogoutResultCallback;
import com.alvinex.sdk.callback.PayResultCallback;
import com.alvinex.sdk.callback.SdkCallbackManager;
import com.alvinex.sdk.callback.SdkInitResultCallback;
import com.alvinex.sdk.callback.UploadGameUserInfoCallback;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.constant.PointReportEventConstants;
import com.alvinex.sdk.request.CommonResponse;
import com.alvinex.sdk.retrofit.ApiRetrofit;
import com.alvinex.sdk.ui.Cancellation.CancellationActivity;
import com.alvinex.sdk.ui.CustomWebActivity;
import com.alvinex.sdk.ui.PrivacyPolicyActivity;
import com.alvinex.sdk.ui.QuickLoginActivity;
import com.alvinex.sdk.ui.StartPayActivity;
import com.alvinex.sdk.utils.AssetsUtils;
import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.SPUtils;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * sdk开放的接口入口：
 * 1、初始化接口-必须调用
 * 2、敏感权限检测-非必须
 * 3、登录手动入口
 * 4、游戏上传玩家信息
 * 5、游戏支付流程
 */
public class GameSdkManager {
    private static GameSdkManager gameSdkManager;

    private GameSdkManager() {

    }

    /**
     * Creates the single manager on first call, re-checking under the class lock.
     */
    public static GameSdkManager getInstance() {
        if (gameSdkManager == null) {
            synchronized (GameSdkManager.class) {
                if (gameSdkManager == null)
                    gameSdkManager = new GameSdkManager();
            }
        }
        return gameSdkManager;
    }


    /**
     * 敏感权限检测
     */
    public void checkPrivacy(Application application,CheckPrivacyCallback checkPrivacyCallback) {
        // 保存敏感权限检测回调 ， 后续有结果后通知方式  SdkCallbackManager.getInstance().privacyAgreeBack();
        SdkCallbackManager.getInstance().setCheckPrivacyCallback(checkPrivacyCallback);
        // A stored agreement answers the callback at once through SdkCallbackManager, without
        // showing any screen; otherwise the policy screen must answer it later.
        if (SPUtils.Companion.getInstance(application).getBoolean(AGREE_PRIVACY_POLICY, false)) { // 已经同意过隐私协议， 则直接回调结果
            SdkCallbackManager.getInstance().privacyAgreeBack();
            return;
        }

        // 跳转敏感权限activity 进行权限同意操作
        Intent intent = new Intent(application, PrivacyPolicyActivity.class);
        // The Intent is started from an Application context, not an Activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /***
     * 初始化接口
     * @param context 参数：Application上下文
     * @param initResultCallback cp使用回调
     */
    public void initSdk(Application context, SdkInitResultCallback initResultCallback) {
        // Each of the three failure exits reports "init_fail", calls initFail if a callback was
        // given, and returns before any state is stored.
        if (context == null) {
            GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.INIT_FAIL);
            // app为空，直接返回失败
            if (initResultCallback != null) initResultCallback.initFail("初始化参数不能为空");
            return;
        }
        // 异常捕获
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(context, Thread.getDefaultUncaughtExceptionHandler()));

        // 1.读取分配到渠道配置参数
        String initConfigValue = AssetsUtils.INSTANCE.readJsonFromAssets(context, "GameSdkConfig.json");
        // A missing or empty asset file ends initialisation here.
        if (TextUtils.isEmpty(initConfigValue)) {
            GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.INIT_FAIL);
            // 渠道配置文件为空，直接返回失败
            if (initResultCallback != null) initResultCallback.initFail("初始化参数不能为空");
            return;
        }
        // 解析渠道配置参数
        GameSdkConfig gsSdkConfigBean = GsonUtils.INSTANCE.fromJson(initConfigValue, GameSdkConfig.class);
        // appId, channelId, packageId and phoneLoginSecretInfo are all required. If any is empty,
        // or the JSON did not parse, initialisation fails. The Tap and WeChat ids are optional.
        if (gsSdkConfigBean == null || TextUtils.isEmpty(gsSdkConfigBean.getAppId()) || TextUtils.isEmpty(gsSdkConfigBean.getChannelId()) || TextUtils.isEmpty(gsSdkConfigBean.getPackageId()) || TextUtils.isEmpty(gsSdkConfigBean.getPhoneLoginSecretInfo())) {
            GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.INIT_FAIL);
            // 渠道配置文件转化后为空，直接返回失败
            if (initResultCallback != null) initResultCallback.initFail("初始化参数不能为空");
            return;
        }

        // CommonData is filled before the optional logins are set up, because both helpers read
        // the Application from CommonData.
        CommonData.INSTANCE.setApplication(context);
        CommonData.INSTANCE.setAppId(gsSdkConfigBean.getAppId());
        CommonData.INSTANCE.setChannelId(gsSdkConfigBean.getChannelId());
        CommonData.INSTANCE.setPackageId(gsSdkConfigBean.getPackageId());
        CommonData.INSTANCE.setPhoneLoginSecretInfo(gsSdkConfigBean.getPhoneLoginSecretInfo());

        // 判断是否允许taptap登录
        enableTapTapLogin(gsSdkConfigBean.getTapClientId());

        // 判断是否允许微信登录操作
        enableWechatAbility(gsSdkConfigBean.getWxAppId());

        // 保存初始化回调
        SdkCallbackManager.getInstance().setSdkInitResultCallback(initResultCallback);

        // 初始化引擎
        SdkInitEngine.getInstance().startInitSdk();

    }

    /**
     * 判断是否开启taptap登录能力
     */
    private void enableTapTapLogin(String tapClientId) {
        // An empty Tap client id leaves Tap login uninitialised.
        if (TextUtils.isEmpty(tapClientId)) { // 初始化客户端id不存在，则不进行初始化操作
            return;
        }
        TapLoginHelper.init(CommonData.INSTANCE.getApplication(), tapClientId);
    }

    /**
     * 判断是否开启微信登录能力
     */
    private void enableWechatAbility(String appId) {
        // An empty WeChat app id skips setting up WeChatEngine.
        if (TextUtils.isEmpty(appId)) { // 微信客户端id不存在，则不进行初始化操作
            return;
        }
        WeChatEngine.getInstance().initWechatApi(CommonData.INSTANCE.getApplication(), appId);
    }

    /***
     * 登录流程
     */
    public void startLoginStep(LoginResultCallback loginResultCallback) {

        // Login only needs a successful init, not an existing session. The callback is neither
        // stored nor called when this check fails.
        if (!SdkInitEngine.getInstance().isSdkInitStatus()) { // sdk初始化失败，则不允许进入登录流程
            return;
        }
        // 上传埋点登录流程开始
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.LOGIN_START);


        // 保存登录回调
        SdkCallbackManager.getInstance().setLoginResultCallback(loginResultCallback);

        // 跳转快速登录页面
        Intent intent = new Intent(CommonData.INSTANCE.getApplication(), QuickLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonData.INSTANCE.getApplication().startActivity(intent);

    }

    /***
     * 退出登录
     */
    public void startLogout(LogoutResultCallback logoutResultCallback) {

        // Logging out requires a current login. The cache is cleared before logoutSuccess is
        // called, so the callback already sees a logged-out state.
        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许进入退出流程
            return;
        }
        // 清除登录数据
        UserDataCacheEngine.getInstance().logoutClear();
        // 回调退出成功
        if (logoutResultCallback != null) {
            logoutResultCallback.logoutSuccess();
        }

        // 上传埋点登出流程
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.LOGIN_OUT);

    }

    /***
     * 游戏角色升级(或其他行为)-上传游戏玩家信息
     * @param level        用户游戏等级
     * @param power        用户战力
     * @param roleId       玩家角色id
     * @param roleName     玩家角色名
     * @param serverId     用户所在区服id
     * @param serverName   用户所在区服名
     * @param vip          vip等级
     * @param type         上报类型
     * @param callback     上传结果回调
     */
    public void uploadGameUserInfo(String level,
                                   String power,
                                   String roleId,
                                   String roleName,
                                   String serverId,
                                   String serverName,
                                   String vip,
                                   String type,
                                   UploadGameUserInfoCallback callback) {

        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许进入上传流程
            return;
        }

        // Every argument is put in as given, including nulls. The uid comes from the cached login,
        // not from the caller.
        Map<String, String> map = new HashMap<>();
        map.put("level", level);
        map.put("power", power);

        map.put("role_id", roleId);
        map.put("role_name", roleName);

        map.put("server_id", serverId);
        map.put("server_name", serverName);

        map.put("vip", vip);

        // 用户uid
        map.put("uid", UserDataCacheEngine.getInstance().getUserUid());

        // type is passed through unchanged to tell the server what kind of report this is.
        map.put("type", type);

        // The request runs asynchronously and the method returns at once. Retrofit on Android
        // delivers onResponse and onFailure on the main thread.
        ApiRetrofit.Companion.instance()
                .getApiService()
                .roleLog(map)
                .enqueue(new Callback<CommonResponse<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<CommonResponse<Object>> call, @NonNull Response<CommonResponse<Object>> response) {
                        // A null body, for example after a non-2xx HTTP status, and a body whose
                        // isSuccessful() is false are both treated as failure, the same as a
                        // network error.
                        if (response.body() == null || !response.body().isSuccessful()) {
                            // 游戏角色升级请求失败
                            if (callback != null) {
                                callback.onFail();
                            }
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CommonResponse<Object>> call, @NonNull Throwable t) {
                        // 游戏角色升级请求失败
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }

    /***
     * 游戏支付入口
     * @param product_price    金额
     * @param server_id        服务器id
     * @param server_name      服务器名称
     * @param role_id          玩家角色id
     * @param role_name        玩家角色名称
     * @param game_order_number CP订单号
     * @param product_name      商品名称
     * @param notify_url        回调地址   游戏数据配置的服务端支付结果回调通知的地址
     * @param extra             拓展参数
     * @param callback          支付结果回调
     */
    public void startPayStep(String product_price,
                             String server_id,
                             String server_name,
                             String role_id,
                             String role_name,
                             String game_order_number,
                             String product_name,
                             String notify_url,
                             String extra,
                             PayResultCallback callback) {
        // Payment needs both init and login. The callback is saved only after these pass, so a
        // rejected call keeps any earlier saved callback.
        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许进入支付流程
            return;
        }

        // 保存支付结果回调
        SdkCallbackManager.getInstance().setPayResultCallback(callback);

        // 启动游戏支付页面
        Intent intent = new Intent(CommonData.INSTANCE.getApplication(), StartPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every value goes under its StartActivityConstant key, which StartPayActivity reads. The
        // uid is added from the login cache rather than from the arguments.
        Bundle bundle = new Bundle();

        bundle.putString(START_PAY_PRODUCT_PRICE_KEY, product_price);
        bundle.putString(START_PAY_SERVER_ID_KEY, server_id);
        bundle.putString(START_PAY_SERVER_NAME_KEY, server_name);
        bundle.putString(START_PAY_ROLE_ID_KEY, role_id);
        bundle.putString(START_PAY_ROLE_NAME_KEY, role_name);
        bundle.putString(START_PAY_GAME_ORDER_NUMBER_KEY, game_order_number);
        bundle.putString(START_PAY_PRODUCT_NAME_KEY, product_name);
        bundle.putString(START_PAY_NOTIFY_URL_KEY, notify_url);
        bundle.putString(START_PAY_EXTRA, extra);
        bundle.putString(START_PAY_UID_KEY, UserDataCacheEngine.getInstance().getUserUid());

        intent.putExtras(bundle);

        CommonData.INSTANCE.getApplication().startActivity(intent);
    }

    /**
     * 游戏在线客服对接入口
     * @param game_name   游戏名称
     * @param level       角色等级
     * @param vip         VIP等级
     * @param server_name 角色区服
     * @param role_name   角色名称
     */
    public void startSupportOnline(String game_name, String level, String vip, String server_name, String role_name) {
        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许进入启动在线客服流程
            return;
        }

        // Online support also needs a non-empty support URL in the init bean; otherwise the call
        // does nothing.
        if (TextUtils.isEmpty(CommonData.INSTANCE.getInitSdkBean().getKefu_url())) {
            // 客服地址参数为空，不允许进入启动在线客服流程
            return;
        }


        // extra参数：
        // 所有的信息放在extra中，使用base64编码处理，原文中需要是包含如下数据key 如：

        // {"game_name":"游戏名","level":"用户等级","vip":"vip等级","server_name":"用户区服"}


        JSONObject jsonObject = new JSONObject();
        // If a put fails, the object keeps whatever was already added and is still encoded below.
        try {
            jsonObject.put("game_name", game_name);
            jsonObject.put("level", level);
            jsonObject.put("vip", vip);
            jsonObject.put("server_name", server_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = CommonData.INSTANCE.getInitSdkBean().getKefu_url();
        String uid = UserDataCacheEngine.getInstance().getUserUid();

        // The JSON text's bytes are Base64-encoded on one line, so {"level":"3"} becomes its Base64
        // form and is appended, URL-encoded, as the extra parameter.
        String extra = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);

        // 访客名称使用用户角色昵称
        String completedUrl = url + "&visitor_id=" + uid + "&visitor_name=" + Uri.encode(role_name) + "&extra=" + Uri.encode(extra);

        // 启动网页展示
        Intent intent = new Intent(CommonData.INSTANCE.getApplication(), CustomWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // CustomWebActivity receives the full URL under "value" and the page title under "title".
        bundle.putString("value", completedUrl);
        bundle.putString("title", "在线客服");
        intent.putExtras(bundle);
        CommonData.INSTANCE.getApplication().startActivity(intent);

    }

    /**
     * 游戏注销界面对接入口
     *
     */
    public void openCancellation(Activity context ,JSONObject object) {
        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许进入注销流程
            return;
        }

        // Cancellation also needs a non-empty logoff_url from the init bean.
        if (TextUtils.isEmpty(CommonData.INSTANCE.getInitSdkBean().getLogoff_url())) {
            // 注销地址参数为空，不允许进入注销页面
            return;
        }

        // 启动注销页面
        Intent intent = new Intent(context, CancellationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getString throws if a required key is missing, and the screen is then not started.
        // "extend" uses optString, so a missing key gives an empty string.
        try {
            intent.putExtra("uid",object.getString("uid"));
            intent.putExtra("role_name",object.getString("role_name"));
            intent.putExtra("server_id",object.getString("server_id"));
            intent.putExtra("server_name",object.getString("server_name"));
            intent.putExtra("level",object.getString("level"));
            intent.putExtra("extend",object.optString("extend"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        CommonData.INSTANCE.getApplication().startActivity(intent);
    }

    /**
     * 撤销隐私协议同意
     */
    public void CancelAgreement(Activity context){
        // Only a logged-in user after a successful init can revoke the agreement.
        if (!SdkInitEngine.getInstance().isSdkInitStatus() || !UserDataCacheEngine.getInstance().isLogin()) { // sdk未初始化 || 未登录成功，则不允许撤销
            return;
        }

        // Storing false makes the next checkPrivacy call show the policy screen again instead of
        // answering at once.
        SPUtils.Companion.getInstance(context).put(AGREE_PRIVACY_POLICY, false);

        // 延迟关闭当前页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The caller's Activity is closed 1000 ms later on the thread that called
                // CancelAgreement, so the call must come from a thread with a Looper, such as the
                // main thread.
                context.finish();
            }
        }, 1000);

    }

}
