package com.tencent.qqmusic.geekbench.bean

import app.annotation.ColumnAlias

data class ScoreRequest(
    @ColumnAlias("deviceid")
    val deviceid: String? = "fail",
    @ColumnAlias("ostype")
    val ostype: Int = -1,

    @ColumnAlias("channelid")
    val channelid: String? = "fail",

    @ColumnAlias("androidverison")
    val androidverison: String? = "fail",
    @ColumnAlias("androidrom")
    val androidrom: String? = "fail",
    @ColumnAlias("hardware")
    val hardware: String? = "fail",
    @ColumnAlias("product")
    val product: String? = "fail",
    @ColumnAlias("device")
    val device: String? = "fail",
    @ColumnAlias("board")
    val board: String? = "fail",
    @ColumnAlias("manufacturer")
    val manufacturer: String? = "fail",
    @ColumnAlias("model")
    val model: String? = "fail",
    @ColumnAlias("support64")
    val support64: Int = -1,

    @ColumnAlias("cpubrand")
    val cpubrand: String? = "fail",
    @ColumnAlias("cpumodel")
    val cpumodel: String? = "fail",
    @ColumnAlias("cpucorecount")
    val cpucorecount: Int = -1,
    @ColumnAlias("cpufrequency")
    val cpufrequency: Int = -1,

    @ColumnAlias("maxram")
    val maxram: Int = -1,
    @ColumnAlias("avaram")
    val avaram: Int = -1,

    @ColumnAlias("haswebview")
    val haswebview: Int = -1,

    @ColumnAlias("screendensity")
    val screendensity: Float = -1.0f,
    @ColumnAlias("screenrate")
    val screenrate: Int = -1,

    @ColumnAlias("int1")
    val int1: Int = -1,
    @ColumnAlias("int2")
    val int2: Int = -1,

    @ColumnAlias("string1")
    val string1: String? = "fail",
    @ColumnAlias("string2")
    val string2: String? = "fail",

    @ColumnAlias("score")
    val score: Int = -1,
    @ColumnAlias("level")
    val level: Int = -1
)
