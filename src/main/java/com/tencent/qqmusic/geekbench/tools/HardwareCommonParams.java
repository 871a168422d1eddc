/*
 * Defines the string keys under which system, CPU, screen and memory facts are stored in a
 * hardware report map. Each key's value equals its own constant name, so a report keyed by these
 * constants reads plainly when printed. The class holds only constants and one shared instance.
 */
package com.tencent.qqmusic.geekbench.tools;

/**
 * 硬件性能参数
 */
public final class HardwareCommonParams {

    /**
     * 系统信息
     */
    public final static String KEY_BUILD_MANUFACTURER = "KEY_BUILD_MANUFACTURER";
    public final static String KEY_BUILD_DEVICE = "KEY_BUILD_DEVICE";
    public final static String KEY_BUILD_BOARD = "KEY_BUILD_BOARD";
    public final static String KEY_BUILD_BRAND = "KEY_BUILD_BRAND";
    public final static String KEY_BUILD_PRODUCT = "KEY_BUILD_PRODUCT";
    public final static String KEY_BUILD_MODEL = "KEY_BUILD_MODEL";
    public final static String KEY_BUILD_HARDWARE = "KEY_BUILD_HARDWARE";
    public final static String KEY_ANDROID_VERSION = "KEY_ANDROID_VERSION";
    public final static String KEY_ANDROID_ROM = "KEY_ANDROID_ROM";
    public final static String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
    public final static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public final static String KEY_HAS_WEBVIEW = "KEY_HAS_WEBVIEW";
    public final static String KEY_OS_TYPE = "KEY_OS_TYPE";
    /**
     * CPU 信息
     */
    public final static String KEY_CPU_BRAND = "KEY_CPU_BRAND";
    /**
     * Frequency, core count and 64-bit support are plain string keys too; whatever value is stored
     * under them is not typed here.
     */
    public final static String KEY_CPU_FREQUENCY = "KEY_CPU_FREQUENCY";
    public final static String KEY_CPU_MODEL = "KEY_CPU_MODEL";
    public final static String KEY_CPU_CORE_COUNT = "KEY_CPU_CORE_COUNT";
    public final static String KEY_SUPPORT_64 = "KEY_SUPPORT_64";
    /**
     * 屏幕显示参数
     */
    public final static String KEY_SCREEN_RATE = "KEY_SCREEN_RATE";
    public final static String KEY_SCREEN_DENSITY = "KEY_SCREEN_DENSITY";
    /**
     * 内存相关
     */
    public final static String KEY_AVA_RAM = "KEY_AVA_RAM";
    public final static String KEY_MAX_RAM = "KEY_MAX_RAM";

    /**
     * The private constructor keeps this the only instance; it carries no state, so callers can
     * use the static keys directly.
     */
    public final static HardwareCommonParams INSTANCE = new HardwareCommonParams();

    private HardwareCommonParams() {

    }
}
