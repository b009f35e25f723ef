/*
 * Questions about other apps on the device.
 */
package com.alvinex.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {

    /**
     * True when the package manager knows an app by that package name.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
