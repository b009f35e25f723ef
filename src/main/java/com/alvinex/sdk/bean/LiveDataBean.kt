/*
 * Pairs a string tag with an optional payload that defaults to an empty string.
 */
package com.alvinex.sdk.bean

data class LiveDataBean(val tag : String , val data : Any? = "")
