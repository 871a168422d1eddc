package com.tencent.qqmusic.geekbench.bean

import app.annotation.ColumnAlias

/**
 * Every field is required with no default, so building one needs all eight values, including
 * traceId and ts.
 */
data class ScoreResult(
    @ColumnAlias("ret")
    val ret: Int,
    @ColumnAlias("sub_ret")
    val sub_ret: Int,
    @ColumnAlias("msg")
    val msg: String,

    @ColumnAlias("modelscore")
    val modelscore: Int,
    @ColumnAlias("level")
    val level: Int,

    @ColumnAlias("vcheck")
    val vcheck: Int,

    @ColumnAlias("traceId")
    val traceId: String,
    @ColumnAlias("ts")
    val ts: Long
)
