/*
 * Turns frame durations in nanoseconds into an XpmReportParams. Each duration is clamped up to
 * 16666666 ns and sorted into a miss bucket by its rounded ratio. The method then computes a 0–100
 * score at several thresholds, along with the maximum, trimmed average and total time. Also maps a
 * score to a color and formats stack frames as text.
 */
package com.velvidex.xpm.util

import android.graphics.Color
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.roundToInt

object XpmUtil {

    /**
     * Sizes the handler's counters and the runnable pool.
     */
    private val monitorIds = listOf(1, 2, 4, 8, 16)

    @Suppress("SameParameterValue")
    private fun calcScore(list:List<Long>, fps: Int= 20): Int{
        val newList = ArrayList<Long>()
        list.forEach {
            val millis = TimeUnit.NANOSECONDS.toMillis(it - 16666666L)
            newList.add(if (millis <= 4) 0 else millis)
        }
        var sum = 0.0
        newList.forEach {
            sum += it.toDouble().pow(2)
        }
        val avg = sum / newList.size
        val dividends = if (avg >= calcThreshold(fps)) calcThreshold(fps) else avg
        return (100 * (calcThreshold(fps) - dividends) / calcThreshold(fps)).toInt()
    }

    //去掉耗时最长的一帧后的耗时
    private fun calcAvgTime(list: List<Long>):Double{
        if (list.isEmpty()){
            return 0.0
        }
        if (list.size == 1 && list[0] == 0L) {
            return 0.0
        }
        val newList = ArrayList(list)
        newList.remove(newList.max())
        return newList.sum().toDouble() / maxOf(newList.size, 1) / TimeUnit.MILLISECONDS.toNanos(1)
    }

    //评分用的阈值
    private fun calcThreshold(fps: Int):Double{
        // (1000/60 × fps)² / (60 − fps): fps 20 gives ≈2777.8 and fps 5 gives ≈126.3, so lower fps
        // values give stricter scores.
        return (TimeUnit.SECONDS.toMillis(1).toDouble() / 60 * fps).pow(2) / (60 - fps)
    }

    //耗时最长
    private fun calcMaxTime(list: List<Long>): Double{
        if (list.isEmpty()){
            return 0.0
        }
        // Converts nanoseconds to milliseconds.
        return list.max()!!.toDouble() / TimeUnit.MILLISECONDS.toNanos(1)
    }

    //总耗时
    private fun calcTotalTime(list: List<Long>):Long{
        return list.sum()
    }

    /**
     * A score ≤0 maps to black, 1–50 to red, 51–55 to yellow, and anything higher to green.
     */
    fun colorOf(score: Int): Int {
        return when {
            score <= 0 -> Color.BLACK
            score in 1..50 -> Color.RED
            score in 51..55 -> Color.YELLOW
            else -> Color.GREEN
        }
    }

    fun getMonitorIds() = monitorIds

    fun buildReportParams(type: Int, location: String, extra: Map<String, String>?, timeListOrigin: List<Long>,
                          stack: String?): XpmReportParams{
        var miss0FrameCount = 0
        var miss1FrameCount = 0
        var miss2FrameCount = 0
        var miss3FrameCount = 0
        var miss4FrameCount = 0
        var missAbove5FrameCount = 0

        val timeList = ArrayList<Long>()
        for (frameTime in timeListOrigin) {
            // Clamping means faster frames count as ratio 1 and never give calcScore a negative
            // excess.
            val newFrameTime = if (frameTime < 16666666L) 16666666L else frameTime
            timeList.add(newFrameTime)
            // Example: 40 ms gives 2.4, which rounds to 2 (miss1); 42 ms gives 2.52, which rounds
            // to 3 (miss2).
            when ((newFrameTime.toDouble() / 16666666).roundToInt()) {
                1 -> miss0FrameCount++
                2 -> miss1FrameCount++
                3 -> miss2FrameCount++
                4 -> miss3FrameCount++
                5 -> miss4FrameCount++
                else -> missAbove5FrameCount++
            }
        }
        // The base score uses calcScore's default fps of 20.
        val reportParam = XpmReportParams(type, location, calcScore(timeList), calcMaxTime(timeList), calcAvgTime(timeList),//
            stack, calcTotalTime(timeList)
        )
        // Raw frame times are kept only when XpmConfig is enabled.
        if (XpmConfig.isEnabled) {
            reportParam.getFrameTimes().addAll(timeList)
        }
        reportParam.setScoreRely15(calcScore(timeList, 15))
        reportParam.setScoreRely10(calcScore(timeList, 10))
        reportParam.setScoreRely5(calcScore(timeList, 5))

        reportParam.setMiss0FrameCount(miss0FrameCount)
        reportParam.setMiss1FrameCount(miss1FrameCount)
        reportParam.setMiss2FrameCount(miss2FrameCount)
        reportParam.setMiss3FrameCount(miss3FrameCount)
        reportParam.setMiss4FrameCount(miss4FrameCount)
        reportParam.setMissAbove5FrameCount(missAbove5FrameCount)
        reportParam.setExtra(extra)
        return reportParam
    }

    /**
     * Writes one line per frame in the form Class(method:line).
     */
    fun formatStackTrace(stackTrace: Array<StackTraceElement>): String{
        val builder = StringBuilder()
        for (threadElement in stackTrace) {
            builder.append(threadElement.className)
            builder.append("(" + threadElement.methodName + ":" + threadElement.lineNumber + ")")
            builder.append("\n")
        }
        return builder.toString()
    }
}
