/*
 * Holds the memory module's mutable settings, each with a default: on/off switches for each
 * monitor, and per-metric thresholds, each paired with an increment and a polling interval. It
 * also holds analysis toggles and size limits for bitmaps, invisible views and large objects.
 * Fields are plain public vars with no validation, so callers may overwrite any of them at any
 * time. toString reports only seven of the switches.
 */
package com.lordaren.fireeye.memory.common

import android.os.Build

/**
 * Memory module config
 */
class MemoryConfig {
    var enableLeakcanary = false
    var enableFixActivityLeak = false
    var enableExceedAndInvisibleBitmapMonitor = false
    var enableMemoryLevelReport = false
    var enableInvisibleViewMonitor = false
    var enableMemoryLevel = false
    var enableOOMDump = false
    var enableThresholdDump = false
    var memoryTopReportRate = false

    var removeHprof = false

    var fdThreshold = 1000
    var fdIncrement: Int = -1
    /**
     * Intervals are Long products, e.g. 20 * 1000L = 20000, and every increment defaults to -1.
     */
    var fdInterval = 20 * 1000L
    var threadThreshold = 450
    var threadIncrement: Int = -1
    var threadInterval = 20 * 1000L
    var dalvikThreshold = 80
    var dalvikIncrement: Int = -1
    var dalvikInterval = 10 * 1000L
    var nativeThreshold = 100
    var nativeIncrement: Int = -1
    var nativeInterval = 10 * 1000L
    /**
     * The Long literal keeps the product from overflowing Int: 3800 * 1024 * 1024 = 3984588800,
     * which is above Int.MAX_VALUE (2147483647).
     */
    var vmThreshold = 3800L * 1024 * 1024
    var vmIncrement: Int = -1
    var vmInterval = 20 * 1000L
    /**
     * 1024 * 1024 * 1024 = 1073741824, kept as Long like vmThreshold.
     */
    var pssThreshold = 1024L * 1024 * 1024
    var pssIncrement: Int = -1
    var pssInterval = 10 * 1000L

    var enableDalvikAnalysis = true
    var enableFdAnalysis = true
    var enableThreadAnalysis = true
    var enableSummaryAnalysis = true
    var enableProcessAnalysis = true
    var enableVssAnalysis = true
    var enableNativeAnalysis = true

    var enablePssAnalysis = false

    var analysisHprof = true
    var needRawSmaps = true
    /**
     * Evaluated once per instance at construction: true only on API levels up to VANILLA_ICE_CREAM
     * (35).
     */
    var dumpSdkVersionMatch = Build.VERSION.SDK_INT <= Build.VERSION_CODES.VANILLA_ICE_CREAM

    var memoryLevelInterval: Long = 15 * 1000L

    /**
     * 5 * 1024 * 1024 = 5242880, an Int.
     */
    var bigBitmapThreshold = 5 * 1024 * 1024
    var exceedBitmapThresholdFactor = 1.5f
    /**
     * 500 * 1024 = 512000.
     */
    var exceedInvisibleBitmapSizeThreshold = 500 * 1024

    var leakcanaryObjectThreshold = 10

    var invisibleViewThreshold = 0.5f

    var bigObjectSize = 1 * 1024 * 1024
    /**
     * 20 * 1024 * 1024 = 20971520, twenty times bigObjectSize.
     */
    var bigObjectPathSize = 20 * 1024 * 1024

    /**
     * Builds a JSON object string by hand. Booleans interpolate as true or false, so the text
     * stays valid JSON. The last entry has no trailing comma, so any field appended after it needs
     * a comma added before it.
     */
    override fun toString(): String {
        return "{" +
                "\"enableMemoryLevel\":${enableMemoryLevel}," +
                "\"enableMemoryLevelReport\":${enableMemoryLevelReport}," +
                "\"enableOOMDump\":${enableOOMDump}," +
                "\"enableThresholdDump\":${enableThresholdDump}," +
                "\"enableExceedAndInvisibleBitmapMonitor\":${enableExceedAndInvisibleBitmapMonitor}," +
                "\"enableInvisibleViewMonitor\":${enableInvisibleViewMonitor}," +
                "\"enableFixActivityLeak\":${enableFixActivityLeak}" +
                "}"
    }
}
