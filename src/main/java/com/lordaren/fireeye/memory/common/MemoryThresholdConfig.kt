package com.lordaren.fireeye.memory.common

import com.google.gson.annotations.SerializedName

/**
 * Thresholds of the dynamic config; the defaults are those of MemoryConfig.
 */
class MemoryThresholdConfig {
    @SerializedName("dalvik")
    var dalvik = 80

    @SerializedName("native")
    var native = 100

    @SerializedName("vm32")
    var vm32 = 3800L * 1024 * 1024

    @SerializedName("fd")
    var fd = 1000

    @SerializedName("thread")
    var thread = 450

    @SerializedName("pss")
    var pss = 1024L * 1024 * 1024

    @SerializedName("big_bitmap")
    var bigBitmap = 5 * 1024 * 1024

    @SerializedName("exceed_bitmap")
    var exceedBitmap = 1.5f

    @SerializedName("exceed_invisible_bitmap_size")
    var exceedInvisibleBitmapSize = 500 * 1024

    @SerializedName("invisible_view")
    var invisibleView = 0.5f

    @SerializedName("big_object")
    var bigObject = 1 * 1024 * 1024

    @SerializedName("big_object_path")
    var bigObjectPath = 20 * 1024 * 1024
}
