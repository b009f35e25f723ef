/*
 * Keeps the logged-in user's LoginResultBean as JSON in shared preferences and answers token, uid,
 * channel and real-name queries by reading and parsing that entry on each call. An in-memory
 * loginState flag, set only by saveUserDataCache, is combined with the stored token in isLogin.
 * Logout empties the entry and also signs out of TapTap.
 */
package com.alvinex.sdk.engine;

import android.text.TextUtils;

import com.alvinex.sdk.bean.LoginResultBean;
import com.alvinex.sdk.constant.CacheSpKeyConstant;
import com.alvinex.sdk.constant.CommonData;
import com.alvinex.sdk.utils.GsonUtils;
import com.alvinex.sdk.utils.SPUtils;
import com.taptap.sdk.TapLoginHelper;

//用户相关数据缓存器
public class UserDataCacheEngine implements CacheSpKeyConstant {

    private final String TAG = "UserDataCacheEngine";

    private static UserDataCacheEngine userDataCacheEngine;

    /**
     * Starts false in every process, so isLogin stays false after a restart until
     * saveUserDataCache runs again, even while a token is still stored.
     */
    private boolean loginState;

    private UserDataCacheEngine() {
    }

    public static UserDataCacheEngine getInstance() {
        if (userDataCacheEngine == null) {
            synchronized (UserDataCacheEngine.class) {
                if (userDataCacheEngine == null) {
                    userDataCacheEngine = new UserDataCacheEngine();
                }
            }
        }
        return userDataCacheEngine;
    }

    public void saveUserDataCache(LoginResultBean bean) {
        // Without an Application nothing is written and loginState keeps its previous value.
        if (CommonData.INSTANCE.getApplication() == null) return;
        SPUtils spUtils = SPUtils.Companion.getInstance(CommonData.INSTANCE.getApplication());
        if (bean != null) {
            loginState = true;
            spUtils.put(LOGIN_CACHE_LOGIN_BEAN_KEY, GsonUtils.INSTANCE.toJson(bean, true));
        } else {
            loginState = false;
            // An empty string marks the logged-out state; getLoginResultBean treats an empty entry
            // as no user.
            spUtils.put(LOGIN_CACHE_LOGIN_BEAN_KEY, "");
        }
    }

    public void logoutClear() {
        saveUserDataCache(null);
        try {
            // Exceptions from the TapTap logout are caught, and the local cache has already been
            // cleared before it runs.
            TapLoginHelper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        return loginState && !TextUtils.isEmpty(getUserToken());
    }

    public LoginResultBean getLoginResultBean() {
        if (CommonData.INSTANCE.getApplication() == null) return null;
        String tokenStr = SPUtils.Companion.getInstance(CommonData.INSTANCE.getApplication()).getString(LOGIN_CACHE_LOGIN_BEAN_KEY, "");
        if (!TextUtils.isEmpty(tokenStr)) {
            return GsonUtils.INSTANCE.fromJson(tokenStr, LoginResultBean.class);
        }
        return null;
    }

    public String getUserToken() {
        LoginResultBean resultBean = getLoginResultBean();
        return resultBean == null ? "" : resultBean.getToken();
    }

    public String getUserUid() {
        LoginResultBean resultBean = getLoginResultBean();
        return resultBean == null ? "" : resultBean.getUid();
    }

    public String getUserChannelId() {
        LoginResultBean resultBean = getLoginResultBean();
        return resultBean == null ? "" : resultBean.getChannel_id();
    }

    public boolean getIsRealName(){
        LoginResultBean resultBean = getLoginResultBean();
        // Counts as real-name only when real_name equals 1; with no stored user the result is
        // false.
        return resultBean != null && resultBean.getReal_name()==1;
    }
}
