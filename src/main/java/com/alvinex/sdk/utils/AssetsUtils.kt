/*
 * Reads a text file from the app's assets.
 */
package com.alvinex.sdk.utils

import android.content.Context
import java.io.IOException

object AssetsUtils {

    /**
     * The whole file as UTF-8 text, or null when it can't be read.
     */
    fun readJsonFromAssets(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
