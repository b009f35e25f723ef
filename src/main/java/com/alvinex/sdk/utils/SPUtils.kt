/*
 * Wraps one private SharedPreferences file as a process-wide singleton built from the application
 * context. Primitive values go through put, which picks the typed setter by runtime type and
 * applies at once. Objects are stored as Gson JSON strings through the same put and read back
 * through getString. Readers go straight to the SharedPreferences instance, while all writes share
 * one Editor.
 */
package com.alvinex.sdk.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * SPUtils
 * 该类封装了SharedPreferences的操作，支持保存不同类型数据，获取数据，以及对数据的增删查改操作。
 * 使用单例模式来避免多次创建实例，确保整个应用程序内只有一个实例被共享。
 */
class SPUtils private constructor(context: Context) {

    companion object {
        private const val SP_NAME = "alvinexPreferences" // SharedPreferences文件名
        /**
         * Created lazily by getInstance and kept for the life of the process.
         */
        private var instance: SPUtils? = null

        // 获取SPUtils单例实例，确保全局只有一个实例
        fun getInstance(context: Context): SPUtils {
            return instance ?: synchronized(this) {
                // The application context keeps the singleton from holding on to an Activity; the
                // second null check inside the lock stops two threads that both saw null from each
                // building an instance.
                instance ?: SPUtils(context.applicationContext).also { instance = it }
            }
        }
    }

    // SharedPreferences实例，用于读取和写入键值对
    private val sp: SharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    // SharedPreferences编辑器，用于修改存储的数据
    private val editor: SharedPreferences.Editor = sp.edit()

    /**
     * 根据传入的值类型，将值保存到SharedPreferences中
     * 支持String、Int、Boolean、Long和Float类型。如果传入其他类型，会抛出IllegalArgumentException异常。
     *
     * @param key 键
     * @param value 值，支持String、Int、Boolean、Long和Float类型
     */
    fun put(key: String, value: Any?) {
        // A null value is ignored, so the stored value for key stays unchanged; an unsupported
        // type throws before anything is staged.
        value?.let {
            // 根据值的类型将其保存到SharedPreferences中
            when (it) {
                is String -> editor.putString(key, it)
                is Int -> editor.putInt(key, it)
                is Boolean -> editor.putBoolean(key, it)
                is Long -> editor.putLong(key, it)
                is Float -> editor.putFloat(key, it)
                else -> throw IllegalArgumentException("Unsupported type: ${it.javaClass.name}")
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get already sees the new value.
            editor.apply() // 异步保存数据
        }
    }

    /**
     * 获取String类型的值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 如果键存在，返回对应的String值；如果键不存在，返回默认值
     */
    fun getString(key: String, defaultValue: String = ""): String {
        // The elvis keeps the result non-null; a key written with another type, such as Int,
        // throws ClassCastException instead of returning the default.
        return sp.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * 获取Int类型的值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 如果键存在，返回对应的Int值；如果键不存在，返回默认值
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sp.getInt(key, defaultValue)
    }

    /**
     * 获取Boolean类型的值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 如果键存在，返回对应的Boolean值；如果键不存在，返回默认值
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    /**
     * 获取Long类型的值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 如果键存在，返回对应的Long值；如果键不存在，返回默认值
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sp.getLong(key, defaultValue)
    }

    /**
     * 获取Float类型的值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 如果键存在，返回对应的Float值；如果键不存在，返回默认值
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return sp.getFloat(key, defaultValue)
    }

    /**
     * 从SharedPreferences中移除指定键的值
     *
     * @param key 键
     */
    fun remove(key: String) {
        editor.remove(key)
        editor.apply() // 异步保存修改
    }

    /**
     * 清空SharedPreferences中的所有数据
     *
     * 注意：该操作会删除所有存储的数据，操作不可逆
     */
    fun clear() {
        editor.clear()
        editor.apply() // 异步保存修改
    }

    /**
     * 检查SharedPreferences中是否存在指定的键
     *
     * @param key 键
     * @return 如果存在该键，返回true，否则返回false
     */
    fun contains(key: String): Boolean {
        return sp.contains(key)
    }

    /**
     * 获取SharedPreferences中的所有数据
     *
     * @return 返回一个包含所有键值对的Map，键为String类型，值为Object类型
     */
    fun getAll(): Map<String, *> {
        return sp.all
    }

    /**
     * 将对象保存到SharedPreferences中，支持保存对象类型（通过Gson序列化）
     *
     * @param key 键
     * @param obj 要保存的对象
     */
    fun putObject(key: String, obj: Any) {
        // The JSON is stored as an ordinary String value, so getString on the same key returns the
        // raw JSON.
        val jsonString = Gson().toJson(obj)  // 使用Gson将对象转换为JSON字符串
        put(key, jsonString)  // 保存到SharedPreferences
    }

    /**
     * 从SharedPreferences获取对象，支持反序列化
     *
     * @param key 键
     * @param clazz 要转换的目标类
     * @return 返回反序列化后的对象，如果未保存该键，返回null
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val jsonString = getString(key)  // 获取保存的JSON字符串
        // A missing key reads back as the empty default and gives null; a parse error from Gson is
        // not caught here.
        return if (jsonString.isNotEmpty()) {
            Gson().fromJson(jsonString, clazz)  // 使用Gson将JSON字符串转换为对象
        } else {
            null
        }
    }
}
