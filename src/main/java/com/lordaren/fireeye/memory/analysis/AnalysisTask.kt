/*
 * Holds the state of one analysis: the requested bit mask, reported bits in finish, timing, the
 * metrics map and the shared result.
 */
package com.lordaren.fireeye.memory.analysis

import android.os.SystemClock

data class AnalysisTask(
        val type: Int,
        val dir: String,
        var finish: Int = 0,
        val map: HashMap<String, String> = HashMap(),
        val startTs: Long = SystemClock.elapsedRealtime(),
        val result: AnalysisResult = AnalysisResult()
)
