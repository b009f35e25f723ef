/*
 * Returns a per-install identifier kept in SPUtils under UNID_KEY. The first call creates a random
 * UUID with its hyphens removed (32 hex characters) and stores it. Later calls return the stored
 * value.
 */
package com.alvinex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvinex.sdk.constant.CacheSpKeyConstant;

import java.util.UUID;

public class UnidUtils {
    /**
     * 获取唯一ID
     */
    public static String getUUID(Context context) {
        String unid = readUUID(context);
        // An empty string, the default passed to getString, means no ID has been stored yet.
        if (!TextUtils.isEmpty(unid)) {
            return unid;
        }
        unid = UUID.randomUUID().toString().replaceAll("-", "");
        saveUUID(context, unid);
        return unid;
    }

    /**
     * 保存唯一ID 到 文件中
     */
    private static void saveUUID(Context context, String unid) {
        SPUtils.Companion.getInstance(context).put(CacheSpKeyConstant.UNID_KEY, unid);
    }

    private static String readUUID(Context context) {
        return SPUtils.Companion.getInstance(context).getString(CacheSpKeyConstant.UNID_KEY, "");
    }
}
