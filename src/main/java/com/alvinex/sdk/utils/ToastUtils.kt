/*
 * Shows centered toasts and remembers the last one, so each new toast cancels the one before it
 * first. The public show methods skip null messages and pass through showToast, which stores the
 * new toast in currentToast. cancelToast dismisses whatever that field holds.
 */
package com.alvinex.sdk.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtils {
    
    /**
     * 显示短时间提示
     */
    fun showShort(context: Context, message: String?) {
        if (message != null) {
            showToast(context, message, Toast.LENGTH_SHORT)
        }
    }
    
    /**
     * 显示长时间提示
     */
    fun showLong(context: Context, message: String?) {
        if (message != null) {
            showToast(context, message, Toast.LENGTH_LONG)
        }
    }
    
    /**
     * 显示自定义时长提示
     */
    fun showCustom(context: Context, message: String?, duration: Int) {
        if (message != null) {
            showToast(context, message, duration)
        }
    }
    
    /**
     * 显示提示
     */
    private fun showToast(context: Context, message: String, duration: Int) {
        try {
            // 取消上次的toast
            currentToast?.cancel()
            
            val toast = Toast.makeText(context, message, duration)
            // Centers the toast on screen with no x or y offset.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            // The new toast is stored only after show returns, so a failure keeps the earlier
            // reference.
            currentToast = toast
        } catch (e: Exception) {
            // Exceptions from creating or showing the toast are printed and not rethrown.
            e.printStackTrace()
        }
    }
    
    /**
     * 取消当前提示
     */
    fun cancelToast() {
        currentToast?.cancel()
    }
    
    /**
     * Holds the most recent toast and is never reset to null, so later cancels still target it.
     */
    private var currentToast: Toast? = null
}
