/*
 * Converts between epoch milliseconds, Date objects and text with SimpleDateFormat, using the
 * pattern "yyyy-MM-dd HH:mm:ss" by default, in the device's default locale and time zone. Each
 * method builds its own formatter and Calendar on every call, so calls share no formatting state.
 * The helpers that take date strings for day and second differences parse through stringToDate, so
 * an unparseable string gives a result of 0 instead of an exception. The add-to-now helpers all
 * start from Calendar.getInstance() and format the shifted time with the default pattern.
 */
package com.alvinex.sdk.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 时间工具类
 */
object TimeUtils {

    /**
     * 获取当前时间戳（毫秒）
     */
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 获取当前时间戳（秒）
     */
    fun currentTimeSeconds(): Long {
        // The conversion truncates toward zero, so 1999 ms becomes 1 s.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    /**
     * 获取当前时间（格式化字符串）
     */
    fun getCurrentDateTime(): String {
        val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        return formatter.format(Date())
    }

    /**
     * 时间戳转日期字符串
     */
    fun timestampToDate(timestamp: Long): String {
        val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        return formatter.format(Date(timestamp))
    }

    /**
     * 日期字符串转时间戳
     */
    fun dateToTimestamp(date: String, format: String = DEFAULT_DATE_FORMAT): Long? {
        return try {
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            // Gives epoch milliseconds; any exception from building the pattern or parsing is
            // turned into null.
            formatter.parse(date)?.time
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 日期格式化
     */
    fun dateToFormattedString(date: Date, format: String): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * 字符串转日期
     */
    fun stringToDate(dateStr: String, format: String = DEFAULT_DATE_FORMAT): Date? {
        return try {
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            formatter.parse(dateStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取星期几
     */
    fun getWeekDay(date: String, format: String = DEFAULT_DATE_FORMAT): String {
        val calendar = Calendar.getInstance()
        // If the date does not parse, the current date is used instead.
        calendar.time = stringToDate(date, format) ?: Date()

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to its Chinese
        // weekday name.
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "星期天"
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            else -> "未知"
        }
    }

    /**
     * 获取两个日期之间的天数差
     */
    fun getDateDifferenceInDays(startDate: String, endDate: String, format: String = DEFAULT_DATE_FORMAT): Long {
        val start = stringToDate(startDate, format)
        val end = stringToDate(endDate, format)
        return if (start != null && end != null) {
            // The gap in ms is truncated to whole days: an end 36 hours after the start gives 1,
            // and an end before the start gives a negative count.
            val diffInMillis = end.time - start.time
            TimeUnit.MILLISECONDS.toDays(diffInMillis)
        } else {
            0L
        }
    }

    /**
     * 获取时间差（秒）
     */
    fun getTimeDifferenceInSeconds(date: String, format: String = DEFAULT_DATE_FORMAT): Long {
        val past = stringToDate(date, format)
        return if (past != null) {
            val currentMillis = System.currentTimeMillis()
            val pastMillis = past.time
            // Positive when the parsed time lies in the past and negative when it lies in the
            // future.
            TimeUnit.MILLISECONDS.toSeconds(currentMillis - pastMillis)
        } else {
            0L
        }
    }

    /**
     * 添加天数到当前日期
     */
    fun addDaysToCurrentDate(days: Long): String {
        val calendar = Calendar.getInstance()
        // days is narrowed to Int before adding, and Calendar carries the change over month and
        // year boundaries.
        calendar.add(Calendar.DAY_OF_YEAR, days.toInt())
        val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        return formatter.format(calendar.time)
    }

    /**
     * 添加小时到当前时间
     */
    fun addHoursToCurrentDate(hours: Long): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR_OF_DAY, hours.toInt())
        val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        return formatter.format(calendar.time)
    }

    /**
     * 添加分钟到当前时间
     */
    fun addMinutesToCurrentDate(minutes: Long): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, minutes.toInt())
        val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        return formatter.format(calendar.time)
    }

    /**
     * 时间格式化为HH:mm:ss
     */
    fun secondsToHMS(seconds: Long): String {
        val hours = TimeUnit.SECONDS.toHours(seconds)
        val minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(hours)
        // Worked example for 3725 s: hours 1, minutes 62 − 60 = 2, secs 3725 − 3720 = 5, giving
        // "01:02:05".
        val secs = seconds - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds))
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * 获取当月第一天和最后一天
     */
    fun getFirstAndLastDayOfMonth(): Pair<String, String> {
        val calendar = Calendar.getInstance()
        // The time of day is left unchanged, so firstDay carries the current hour, minute and
        // second.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDay = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault()).format(calendar.time)

        calendar.add(Calendar.MONTH, 1)
        // After moving forward a month, day 0 resolves to the last day of the original month, for
        // example 30 for a 30-day month.
        calendar.set(Calendar.DAY_OF_MONTH, 0)
        val lastDay = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault()).format(calendar.time)
        return Pair(firstDay, lastDay)
    }

    /**
     * 时间单位转换
     */
    fun convertTimeUnit(time: Long, fromUnit: TimeUnit, toUnit: TimeUnit): Long {
        // The value passes through milliseconds, so 90 SECONDS to MINUTES is 90000 ms and then 1,
        // and units finer than a millisecond truncate, for example 1500 ns becomes 0 ms.
        return toUnit.convert(fromUnit.toMillis(time), TimeUnit.MILLISECONDS)
    }

    /**
     * 获取日期的星期数
     */
    fun getWeekOfYear(date: String, format: String = DEFAULT_DATE_FORMAT): Int {
        val calendar = Calendar.getInstance()
        calendar.time = stringToDate(date, format) ?: Date()
        // Week numbering follows the default locale's first day of the week and its minimal-days
        // rules.
        return calendar.get(Calendar.WEEK_OF_YEAR)
    }

    /**
     * HH is the 24-hour clock, so the pattern has no AM/PM marker.
     */
    private const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
}
