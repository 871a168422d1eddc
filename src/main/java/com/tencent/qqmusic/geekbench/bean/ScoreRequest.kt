/*
 * Holds the device and benchmark data that is serialized to JSON, with each property tied to a
 * lowercase key through @SerializedName. It covers the OS and build fields, CPU, RAM, WebView and
 * screen values, two generic int and string slots, and the score and level. Because it is a data
 * class, copy() can fill in a few fields and leave the rest at their defaults.
 */
package com.tencent.qqmusic.geekbench.bean

import com.google.gson.annotations.SerializedName

/**
 * Every String defaults to "fail" and every number to -1, so a field the caller never sets is
 * still sent with a fixed value. The one exception to that pattern is buildBrand, which is the
 * only property named differently from its key "buildbrand". screendensity is the only Float.
 */
data class ScoreRequest(
    @SerializedName("deviceid")
    val deviceid: String? = "fail",
    @SerializedName("ostype")
    val ostype: Int = -1,

    @SerializedName("channelid")
    val channelid: String? = "fail",

    @SerializedName("androidverison")
    val androidverison: String? = "fail",
    @SerializedName("androidrom")
    val androidrom: String? = "fail",
    @SerializedName("hardware")
    val hardware: String? = "fail",
    @SerializedName("product")
    val product: String? = "fail",
    @SerializedName("device")
    val device: String? = "fail",
    @SerializedName("board")
    val board: String? = "fail",
    @SerializedName("manufacturer")
    val manufacturer: String? = "fail",
    @SerializedName("model")
    val model: String? = "fail",
    @SerializedName("support64")
    val support64: Int = -1,

    @SerializedName("cpubrand")
    val cpubrand: String? = "fail",
    @SerializedName("cpumodel")
    val cpumodel: String? = "fail",
    @SerializedName("cpucorecount")
    val cpucorecount: Int = -1,
    @SerializedName("cpufrequency")
    val cpufrequency: Int = -1,

    @SerializedName("maxram")
    val maxram: Int = -1,
    @SerializedName("avaram")
    val avaram: Int = -1,

    @SerializedName("haswebview")
    val haswebview: Int = -1,

    @SerializedName("screendensity")
    val screendensity: Float = -1.0f,
    @SerializedName("screenrate")
    val screenrate: Int = -1,

    @SerializedName("int1")
    val int1: Int = -1,
    @SerializedName("int2")
    val int2: Int = -1,

    @SerializedName("string1")
    val string1: String? = "fail",
    @SerializedName("string2")
    val string2: String? = "fail",

    @SerializedName("score")
    val score: Int = -1,
    @SerializedName("level")
    val level: Int = -1,
    @SerializedName("buildbrand")
    val buildBrand: String? = "fail"
)
