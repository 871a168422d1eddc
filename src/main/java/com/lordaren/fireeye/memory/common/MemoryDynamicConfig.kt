package com.lordaren.fireeye.memory.common

import app.annotation.c_2

/**
 * Field names bind to the keys given in each c_2 annotation, so renaming a property keeps the key.
 */
class MemoryDynamicConfig {

    @c_2("analysis_config")
    var analysisConfig: MemoryAnalysisConfig = MemoryAnalysisConfig()

    @c_2("threshold")
    var memoryThreshold: MemoryThresholdConfig = MemoryThresholdConfig()

    /**
     * All ratios default to 0.0 and the nested configs default to fresh instances, so absent keys
     * yield non-null values.
     */
    @c_2("memory_top_report_ratio")
    var memoryTopReportRate = 0.0

    @c_2("memory_level_report_ratio")
    var memoryLevelReportRate: Double = 0.0

    @c_2("threshold_dump_ratio")
    var thresholdDumpRate: Double = 0.0

    @c_2("oom_dump_ratio")
    var oomDumpRate: Double = 0.0

    @c_2("memory_level_ratio")
    var memoryLevelRate: Double = 0.0

    @c_2("bitmap_monitor_ratio")
    var exceedAndInvisibleBitmapRatio: Double = 0.0

    @c_2("invisible_view_monitor_ratio")
    var invisibleViewsRatio: Double = 0.0

    @c_2("fix_activity_leak_ratio")
    var fixActivityLeakRatio: Double = 0.0

    /**
     * Null when the key is absent, unlike the other fields.
     */
    @c_2("fork_dump_black_list")
    var forkDumpBlackList: List<String>? = null

    @c_2("fork_dump_ver_black_list")
    var forkDumpVersionBlackList: List<String>? = null
}
