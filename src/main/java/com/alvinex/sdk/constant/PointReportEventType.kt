/*
 * Declares a parameterless marker annotation.
 */
package com.alvinex.sdk.constant

/**
 * Source retention means the annotation is dropped at compile time and is never visible at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PointReportEventType
