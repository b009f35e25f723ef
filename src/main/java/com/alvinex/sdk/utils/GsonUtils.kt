/*
 * Converts between objects and JSON text through one shared Gson. Parse failures become null and
 * serialization failures become an empty string, each after printing the stack trace. A Class
 * argument suits plain objects, while the list and map helpers build generic types at runtime with
 * TypeToken.getParameterized. The remaining helpers parse first, then read one field,
 * re-serialize, or only test whether parsing succeeds.
 */
package com.alvinex.sdk.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * GsonUtils
 * 提供封装好的 Gson 工具类。
 * 支持对象与 JSON 字符串之间的转换，能解析集合及复杂类型。
 */
object GsonUtils {

    /**
     * Default-configured and shared by every method; a Gson instance keeps no per-call state
     * between conversions.
     */
    private val gson = Gson()

    /**
     * 将对象转换为 JSON 字符串
     *
     * @param obj    需要转换的对象
     * @param pretty 格式化标志（默认为 false，当前两种情况输出相同）
     * @return JSON 字符串，发生异常时返回空字符串
     */
    fun toJson(obj: Any?, pretty: Boolean = false): String {
        // A null obj serializes to the text null; only a thrown exception gives the empty string.
        return try {
            if (pretty) {
                gson.toJson(obj)
            } else {
                gson.toJson(obj)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 将 JSON 字符串转换为对象
     *
     * @param json    JSON 字符串
     * @param clazz   目标类的 Class 对象
     * @return 转换后的对象，如果字符串为空或发生异常则返回 null
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            // Null or whitespace-only input returns null without calling Gson; only
            // JsonSyntaxException is caught, and other exceptions reach the caller.
            if (!json.isNullOrBlank()) gson.fromJson(json, clazz) else null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将 JSON 字符串转换为对象
     *
     * @param json    JSON 字符串
     * @param typeOfT 目标类的 Type 对象
     * @return 转换后的对象，如果字符串为空或发生异常则返回 null
     */
    fun <T> fromJson(json: String?, typeOfT: Type): T? {
        return try {
            if (!json.isNullOrBlank()) gson.fromJson(json, typeOfT) else null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将 JSON 字符串转换为 List
     *
     * @param json    JSON 字符串
     * @param clazz   List 中元素的类类型
     * @return 转换后的 List，如果发生异常则返回 null
     */
    fun <T> fromJsonToList(json: String?, clazz: Class<T>): List<T>? {
        return try {
            // Builds List<clazz>, so with User::class.java the elements become User objects rather
            // than Gson's generic maps.
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            gson.fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将 JSON 字符串转换为 List
     *
     * @param json    JSON 字符串
     * @param typeOfT TypeToken 类型，用于指定泛型
     * @return 转换后的 List，如果发生异常则返回 null
     */
    fun <T> fromJsonToList(json: String?, typeOfT: Type): List<T>? {
        return try {
            gson.fromJson(json, typeOfT)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将 JSON 字符串转换为 Map
     *
     * @param json        JSON 字符串
     * @param keyClazz    Map 的 key 类型
     * @param valueClazz  Map 的 value 类型
     * @return 转换后的 Map，如果发生异常则返回 null
     */
    fun <K, V> fromJsonToMap(json: String?, keyClazz: Class<K>, valueClazz: Class<V>): Map<K, V>? {
        return try {
            // Gson converts JSON property names to K, so {"1":"a"} with Int keys maps 1 to "a".
            val type = TypeToken.getParameterized(Map::class.java, keyClazz, valueClazz).type
            gson.fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从 JSON 字符串中获取指定字段的值
     *
     * @param json       JSON 字符串
     * @param fieldName  字段名
     * @param clazz      目标类的 Class 对象
     * @return 指定字段的值，如果发生异常则返回 null
     */
    fun <T> getFieldValueFromJson(json: String, fieldName: String, clazz: Class<T>): T? {
        return try {
            // The field value is read from an untyped Map, written back to JSON and parsed as
            // clazz, which turns a nested map into a typed object; a missing or JSON-null field,
            // and empty or literal-null text, give null.
            val map = gson.fromJson(json, Map::class.java)
            val value = map?.get(fieldName)
            if (value != null) gson.fromJson(gson.toJson(value), clazz) else null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 判断 JSON 字符串是否有效
     *
     * @param json JSON 字符串
     * @return 如果字符串是有效的 JSON，则返回 true，否则返回 false
     */
    fun isValidJson(json: String?): Boolean {
        // Gson gives null for null or blank text without throwing, so that text is not JSON.
        if (json.isNullOrBlank()) return false
        return try {
            // The parsed value is discarded; only JsonSyntaxException becomes false.
            gson.fromJson(json, Any::class.java)
            true
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    /**
     * 解析后重新序列化 JSON 字符串
     *
     * @param json JSON 字符串
     * @return 重新序列化后的 JSON 字符串，如果发生异常则返回 null
     */
    fun formatJson(json: String): String? {
        return try {
            // Round-trips through a JsonElement, which keeps numbers as written, and Gson's
            // compact default output drops the input's whitespace.
            val jsonElement = gson.fromJson(json, JsonElement::class.java)
            gson.toJson(jsonElement)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从 JSON 中提取某个对象并转换为指定类型
     *
     * @param json JSON 字符串
     * @param clazz 目标类型
     * @return 转换后的对象，如果发生异常则返回 null
     */
    fun <T> extractFromJson(json: String, clazz: Class<T>): T? {
        return try {
            // Unlike fromJson with a Class, the input reaches Gson without a blank check.
            gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }
}
