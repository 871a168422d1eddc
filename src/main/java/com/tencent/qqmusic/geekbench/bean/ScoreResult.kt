/*
 * Models the JSON reply from the server: the ret and sub_ret status codes with msg, followed by
 * modelscore, level, vcheck, traceId and ts.
 */
package com.tencent.qqmusic.geekbench.bean

import com.google.gson.annotations.SerializedName

/**
 * No property here has a default, so code that builds this class in Kotlin must pass every value.
 */
data class ScoreResult(
    @SerializedName("ret")
    val ret: Int,
    @SerializedName("sub_ret")
    val sub_ret: Int,
    @SerializedName("msg")
    val msg: String,

    @SerializedName("modelscore")
    val modelscore: Int,
    @SerializedName("level")
    val level: Int,

    @SerializedName("vcheck")
    val vcheck: Int,

    @SerializedName("traceId")
    val traceId: String,
    @SerializedName("ts")
    val ts: Long
)
