/*
 * Writes the SDK's debug log lines.
 */
package com.alvinex.sdk.utils

import android.util.Log

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
