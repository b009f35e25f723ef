/*
 * Selectable colour themes for the SDK's screens.
 */
package com.alvinex.sdk.constant;

/**
 * sdk主题样式
 */
public enum SdkThemeEnum {
    BLUE,
    PURPLE,
    YELLOW,

}
