/*
 * Looks up resources by name at run time instead of through generated R constants. Every getter
 * passes a name and a resource type to getResourceId, which searches the context's own package and
 * maps the not-found result 0 to null. Each getter reads the value only when an id came back, so
 * an unknown name yields null rather than an exception.
 */
package com.alvinex.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * ResourceUtils
 *
 * 该工具类提供了根据资源名称和资源类型动态获取各类资源 ID 的方法。
 * 使用 Kotlin 编写，可以动态获取字符串、布局、图片、颜色等资源。
 */
object ResourceUtils {

    /**
     * 获取资源 ID
     *
     * @param context  上下文，用于访问资源。
     * @param name     资源名称（不包括文件扩展名）。
     * @param type     资源类型（例如 "string", "layout", "drawable", "color" 等）。
     * @return         资源 ID，如果未找到则返回 null。
     */
    @SuppressLint("DiscouragedApi")
    private fun getResourceId(context: Context, name: String, type: String): Int? {
        // Any exception from the lookup is printed and reported as null, the same as a missing
        // resource.
        return try {
            // getIdentifier 在找不到资源时返回 0
            context.resources.getIdentifier(name, type, context.packageName).takeIf { it != 0 }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取字符串资源
     *
     * 根据字符串名称获取资源字符串。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  字符串资源的名称。
     * @return              资源字符串，如果找不到资源则返回 null。
     */
    fun getStringResource(context: Context, resourceName: String): String? {
        val id = getResourceId(context, resourceName, "string")
        // The string is read through the given context, so it follows that context's current
        // locale configuration.
        return id?.let { context.getString(it) }
    }

    /**
     * 获取布局资源 ID
     *
     * 根据布局名称获取布局资源 ID。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  布局资源的名称。
     * @return              布局资源 ID，如果找不到则返回 null。
     */
    fun getLayoutResource(context: Context, resourceName: String): Int? {
        // Only the id is returned; inflating the layout is left to the caller.
        return getResourceId(context, resourceName, "layout")
    }

    /**
     * 获取 Drawable 资源 ID
     *
     * 根据图片资源名称获取 Drawable 资源 ID。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  图片资源的名称。
     * @return              图片资源 ID，如果找不到则返回 null。
     */
    fun getDrawableResource(context: Context, resourceName: String): Int? {
        return getResourceId(context, resourceName, "drawable")
    }

    /**
     * 获取颜色值
     *
     * 根据颜色资源名称获取颜色值。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  颜色资源的名称。
     * @return              颜色值，如果找不到则返回 null。
     */
    fun getColorResource(context: Context, resourceName: String): Int? {
        val id = getResourceId(context, resourceName, "color")
        // Context.getColor resolves the id against the context's theme; the result is a packed
        // ARGB int, not a resource id.
        return id?.let { context.getColor(it) }
    }

    /**
     * 获取样式资源 ID
     *
     * 根据样式资源名称获取样式资源 ID。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  样式资源的名称。
     * @return              样式资源 ID，如果找不到则返回 null。
     */
    fun getStyleResource(context: Context, resourceName: String): Int? {
        return getResourceId(context, resourceName, "style")
    }

    /**
     * 获取尺寸值
     *
     * 根据尺寸资源名称获取尺寸值。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  尺寸资源的名称。
     * @return              尺寸值，如果找不到则返回 null。
     */
    fun getDimenResource(context: Context, resourceName: String): Float? {
        val id = getResourceId(context, resourceName, "dimen")
        // getDimension converts the stored unit to pixels using the display metrics, e.g. 16dp at
        // density 2.0 gives 32.0f, and the fractional part is kept.
        return id?.let { context.resources.getDimension(it) }
    }

    /**
     * 获取 ID 资源 ID
     *
     * 根据 ID 资源名称获取 ID 资源 ID。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  ID 资源的名称。
     * @return              ID 资源 ID，如果找不到则返回 null。
     */
    fun getIdResource(context: Context, resourceName: String): Int? {
        // Resolves view id names declared with @+id or in ids resources, e.g. for findViewById on
        // layouts loaded by name.
        return getResourceId(context, resourceName, "id")
    }

    /**
     * 获取布尔值资源
     *
     * 根据布尔值资源名称获取布尔值资源。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  布尔值资源的名称。
     * @return              布尔值资源，如果找不到则返回 null。
     */
    fun getBooleanResource(context: Context, resourceName: String): Boolean? {
        val id = getResourceId(context, resourceName, "bool")
        // The value is read only after the id lookup succeeds; a missing bool returns null, not
        // false.
        return id?.let { context.resources.getBoolean(it) }
    }

    /**
     * 获取整型资源
     *
     * 根据整型资源名称获取整型资源。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  整型资源的名称。
     * @return              整型资源，如果找不到则返回 null。
     */
    fun getIntegerResource(context: Context, resourceName: String): Int? {
        val id = getResourceId(context, resourceName, "integer")
        return id?.let { context.resources.getInteger(it) }
    }

    /**
     * 获取类型化的资源值
     *
     * 根据类型化的资源名称获取类型化的资源值。
     *
     * @param context       上下文，用于访问资源。
     * @param resourceName  类型化的资源名称。
     * @param resourceType  类型化的资源类型。
     * @return              类型化的资源值，如果找不到则返回 null。
     */
    fun getTypedValueResource(context: Context, resourceName: String, resourceType: String): TypedValue? {
        val id = getResourceId(context, resourceName, resourceType)
        return id?.let {
            // resolveRefs is true, so a value that points at another resource is followed until a
            // concrete value is reached; resourceType must be a type name getIdentifier accepts,
            // such as "string" or "dimen".
            TypedValue().apply {
                context.resources.getValue(it, this, true)
            }
        }
    }

    /**
     * 获取动画资源
     *
     * 根据动画资源名称获取动画资源。
     */
    fun getAnimResource(context: Context, resourceName: String): Animation? {
        // Unlike the other getters, loading sits inside its own try, so any exception while
        // loading the animation also gives null.
        return try {
            val animId = getResourceId(context, resourceName, "anim")
            animId?.let { AnimationUtils.loadAnimation(context, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
