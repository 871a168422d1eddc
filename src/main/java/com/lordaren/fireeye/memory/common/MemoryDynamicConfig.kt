/*
 * Model for memory settings parsed by Gson: nested analysis and threshold configs, sampling ratios
 * stored as Doubles, and two optional fork-dump blacklists. Each @SerializedName ties a Kotlin
 * property to the snake_case JSON key shown beside it.
 */
package com.lordaren.fireeye.memory.common

import com.google.gson.annotations.SerializedName

class MemoryDynamicConfig {

    @SerializedName("analysis_config")
    var analysisConfig: MemoryAnalysisConfig = MemoryAnalysisConfig()

    @SerializedName("threshold")
    var memoryThreshold: MemoryThresholdConfig = MemoryThresholdConfig()

    @SerializedName("memory_top_report_ratio")
    var memoryTopReportRate = 0.0

    @SerializedName("memory_level_report_ratio")
    var memoryLevelReportRate: Double = 0.0

    @SerializedName("threshold_dump_ratio")
    var thresholdDumpRate: Double = 0.0

    @SerializedName("oom_dump_ratio")
    var oomDumpRate: Double = 0.0

    @SerializedName("memory_level_ratio")
    var memoryLevelRate: Double = 0.0

    @SerializedName("bitmap_monitor_ratio")
    var exceedAndInvisibleBitmapRatio: Double = 0.0

    @SerializedName("invisible_view_monitor_ratio")
    var invisibleViewsRatio: Double = 0.0

    @SerializedName("fix_activity_leak_ratio")
    var fixActivityLeakRatio: Double = 0.0

    @SerializedName("fork_dump_black_list")
    var forkDumpBlackList: List<String>? = null

    @SerializedName("fork_dump_ver_black_list")
    var forkDumpVersionBlackList: List<String>? = null
}
