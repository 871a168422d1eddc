package com.lordaren.fireeye.memory.common

import com.google.gson.annotations.SerializedName

/**
 * Which analyses run after a threshold is crossed, from the dynamic config.
 */
class MemoryAnalysisConfig {
    @SerializedName("enable_dalvik")
    var enableDalvik = true

    @SerializedName("enable_fd")
    var enableFd = true

    @SerializedName("enable_thread")
    var enableThread = true

    @SerializedName("enable_vss")
    var enableVss = true

    @SerializedName("enable_native")
    var enableNative = true

    @SerializedName("enable_pss")
    var enablePss = false

    @SerializedName("hprof_analysis_ratio")
    var hprofAnalysisRatio = 1.0

    @SerializedName("remove_hprof")
    var removeHprof = false
}
