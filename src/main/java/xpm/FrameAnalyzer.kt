/*
 * Turns a sampled list of frame durations in nanoseconds into a FrameReport. analyze clamps every
 * frame to at least one 60 Hz period (16666666 ns) and buckets frames by FrameLevel.level of their
 * ratio to that period. It then fills the report with the max time, the trimmed mean and the total
 * time, plus jank scores at four zoomOut values. The jank score squares each frame's overrun
 * beyond 4 ms, averages the squares and rates the mean against calcThreshold, so long stalls weigh
 * far more than many short ones.
 */
package xpm

import com.velvidex.xpm.util.XpmConfig
import frame.FrameLevel
import java.util.concurrent.TimeUnit
import kotlin.math.pow

// 16666666L 为60Hz下一帧的时长(ns)
object FrameAnalyzer {
    /**
     * Also read by XpmMonitorHandler as its counter keys and by XpmMonitorRunnable to size its
     * pool (5 * 2 = 10).
     */
    val frameFactors = listOf(1, 2, 4, 8, 16)

    private fun calcJankScore(frameList: List<Long>, zoomOut: Int = 20): Int {
        val biasedFrames = frameList.map {
            // toMillis truncates, and a frame shorter than one period gives a negative value that
            // the next line also turns into 0.
            val biased = TimeUnit.NANOSECONDS.toMillis(it - 16666666L)
            return@map if (biased <= 4) 0L else biased // 对不超过4ms的丢帧，取0
        }
        var sumUp = 0.0
        biasedFrames.forEach {
            sumUp += it.toDouble().pow(2.0) // 取一帧所用时间的平方数，用于最后的平均计算
        }
        val sumUpAvg: Double = sumUp / biasedFrames.size     // 取平均数
        // Capping at the threshold keeps the score in 0..100: 100 when no frame overran by more
        // than 4 ms, and 0 once the mean square reaches the threshold. Example with zoomOut 20
        // (threshold about 2777.8): one frame of 46666666 ns overruns by 30 ms, giving a mean
        // square of 900 and a score of (2777.8 - 900) * 100 / 2777.8 ≈ 67.6, truncated to 67. An
        // empty list gives a NaN mean, which toInt turns into 0.
        val score = if (sumUpAvg >= calcThreshold(zoomOut)) {
            // 平均数大于阀值，取阀值计算
            calcThreshold(zoomOut)
        } else {
            sumUpAvg
        }
        return ((calcThreshold(zoomOut) - score) * 100 / calcThreshold(zoomOut)).toInt()
    }

    // 去掉最长的一帧后取帧所用的平均时间
    private fun calcAverageFrameTime(frameList: List<Long>): Double {
        // Dropping the longest frame leaves the rest, whose mean frame time is returned in ms.
        if (frameList.isEmpty() || frameList.size == 1 && frameList[0] == 0L) {
            return 0.0
        }
        val frameList1 = ArrayList(frameList)
        // remove(Object) drops only the first occurrence of the maximum, so any other equal
        // longest frames stay; for example, 20, 20 and 100 ms leave 20 and 20, which average 20
        // ms.
        frameList1.remove(frameList1.maxOrNull())
        val totalFrameTime = frameList1.sum()
        // maxOf guards the single-frame case: the list is empty after removal and the result is
        // 0.0.
        val avg = totalFrameTime.toDouble() / maxOf(frameList1.size, 1) / TimeUnit.MILLISECONDS.toNanos(1L)
        return avg
    }

    // 取所有帧中所用的最多时间
    private fun calcMaxFrameTime(frameList: List<Long>): Double {
        if (frameList.isEmpty()) {
            return 0.0
        }
        val max = frameList.maxOrNull()!!.toDouble()
        return max / TimeUnit.MILLISECONDS.toNanos(1L)
    }

    // 当前采样中所有帧累积的时间
    private fun calcTotalTime(frameList: List<Long>): Long {
        return frameList.sum()
    }

    // 阈值计算
    private fun calcThreshold(zoomOut: Int): Double {
        // The formula is (1000 / 60 * zoomOut)^2 / (60 - zoomOut). It gives about 2777.8 for 20,
        // 1388.9 for 15, 555.6 for 10 and 126.3 for 5, so a smaller zoomOut gives a stricter
        // score.
        return (TimeUnit.SECONDS.toMillis(1L).toDouble() / 60 * zoomOut).pow(2.0) / (60 - zoomOut)
    }

    // Analyze and refactor frames，用于进行加工
    fun analyze(
        type: Int,
        param: String,
        extras: Map<String, String>?,
        timeListOrigin: List<Long>,
        stack: String?
    ): FrameReport {
        val aFrameList = ArrayList<Long>()
        var frameCount0 = 0
        var frameCount1 = 0
        var frameCount2 = 0
        var frameCount3 = 0
        var frameCount4 = 0
        var frameCountAbove5 = 0
        timeListOrigin.forEach {
            // Clamping keeps every overrun in calcJankScore non-negative and counts a shorter
            // frame as a full period in the max, mean and total.
            val frame = if (it < 16666666L) 16666666L else it
            aFrameList.add(frame)
            // Levels 1 to 5 fill miss0 to miss4; any other level counts as above 5.
            when (FrameLevel.level(frame.toDouble() / 16666666L)) {
                1 -> frameCount0++
                2 -> frameCount1++
                3 -> frameCount2++
                4 -> frameCount3++
                5 -> frameCount4++
                else -> frameCountAbove5++
            }
        }
        val report = FrameReport(
            type = type,
            l = param,
            score = calcJankScore(aFrameList),
            maxTime = calcMaxFrameTime(aFrameList),
            avgTime = calcAverageFrameTime(aFrameList),
            stack = stack,
            totalTime = calcTotalTime(aFrameList)
        )
        if (XpmConfig.isEnabled) { // 只在开启调试的情况下才记录具体的帧数据
            report.timeList.addAll(aFrameList)
        }
        report.scoreRely15 = calcJankScore(aFrameList, 15)
        report.scoreRely10 = calcJankScore(aFrameList, 10)
        report.scoreRely5 = calcJankScore(aFrameList, 5)
        report.miss0FrameCount = frameCount0
        report.miss1FrameCount = frameCount1
        report.miss2FrameCount = frameCount2
        report.miss3FrameCount = frameCount3
        report.miss4FrameCount = frameCount4
        report.missAbove5FrameCount = frameCountAbove5
        report.extras = extras
        return report
    }

    // 对StackTrace进行格式化，方便查看
    fun formatStackTrace(stackTrace: Array<StackTraceElement>): String {
        // Each element becomes one line of the form className(methodName:lineNumber).
        val builder = StringBuilder()
        stackTrace.forEach {
            builder.append(it.className)
            builder.append("(${it.methodName}:${it.lineNumber})")
            builder.append("\n")
        }
        return builder.toString()
    }

}
