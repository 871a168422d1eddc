package com.lordaren.fireeye.memory.common

import com.google.gson.annotations.SerializedName

/**
 * The part of the dynamic config read when only the memory level is switched on.
 */
class MemoryDynamicConfigForOnlyMemoryLevel {
    @SerializedName("memory_level_report_ratio")
    var memoryLevelReportRate: Double = 0.0

    @SerializedName("oom_dump_ratio")
    var oomDumpRate: Double = 0.0

    @SerializedName("memory_level_ratio")
    var memoryLevelRate: Double = 0.0
}
