/*
 * Holds one report's results as built by XpmUtil.buildReportParams. The type, location, base
 * score, times and stack are fixed at construction. The scores at other thresholds, the miss-frame
 * buckets and the extras come through setters afterwards. frameTimes starts empty and is filled
 * through getFrameTimes only when XpmConfig is enabled. toString joins every field into one line
 * for logging.
 */
package com.velvidex.xpm.util

/**
 * maxTime and avgTime are in milliseconds, while totalTime is the sum of the clamped frame
 * durations in nanoseconds.
 */
class XpmReportParams(private val type:Int,
                      private val location:String,
                      private val score:Int,
                      private val maxTime:Double,
                      private val avgTime:Double,
                      private val stack:String?,
                      private val totalTime:Long
) {

    /**
     * Scores computed with calcScore at 15, 10 and 5 instead of the default 20 used for score.
     */
    private var scoreRely15 = 0
    private var scoreRely10 = 0
    private var scoreRely5 = 0

    /**
     * Buckets by the rounded ratio of a frame to 16666666 ns: ratio 1 → miss0, 5 → miss4, 6 or
     * more → missAbove5.
     */
    private var miss0FrameCount = 0
    private var miss1FrameCount = 0
    private var miss2FrameCount = 0
    private var miss3FrameCount = 0
    private var miss4FrameCount = 0
    private var missAbove5FrameCount = 0

    /**
     * The monitor's PARAM_EXTRA map, or null when that was absent.
     */
    private var extra: Map<String, String>? = null

    /**
     * A mutable list exposed directly by its getter, so callers add to it in place.
     */
    private val frameTimes = ArrayList<Long>()

    fun getAvgTime() = avgTime

    fun getLocation() = location

    fun getMaxTime() = maxTime

    fun getMiss0FrameCount() = miss0FrameCount

    fun getMiss1FrameCount() = miss1FrameCount

    fun getMiss2FrameCount() = miss2FrameCount

    fun getMiss3FrameCount() = miss3FrameCount

    fun getMiss4FrameCount() = miss4FrameCount

    fun getMissAbove5FrameCount() = missAbove5FrameCount

    fun getFrameTimes() = frameTimes

    fun getScore() = score

    fun getScoreRely10() = scoreRely10

    fun getScoreRely15() = scoreRely15

    fun getScoreRely5() = scoreRely5

    fun getTotalTime() = totalTime

    fun getType() = type

    fun setExtra(extra: Map<String, String>?) {
        this.extra = extra
    }

    fun setMiss0FrameCount(miss0FrameCount: Int) {
        this.miss0FrameCount = miss0FrameCount
    }

    fun setMiss1FrameCount(miss1FrameCount: Int) {
        this.miss1FrameCount = miss1FrameCount
    }

    fun setMiss2FrameCount(miss2FrameCount: Int) {
        this.miss2FrameCount = miss2FrameCount
    }

    fun setMiss3FrameCount(miss3FrameCount: Int) {
        this.miss3FrameCount = miss3FrameCount
    }

    fun setMiss4FrameCount(miss4FrameCount: Int) {
        this.miss4FrameCount = miss4FrameCount
    }

    fun setMissAbove5FrameCount(missAbove5FrameCount: Int) {
        this.missAbove5FrameCount = missAbove5FrameCount
    }

    fun setScoreRely10(scoreRely10: Int) {
        this.scoreRely10 = scoreRely10
    }

    fun setScoreRely15(scoreRely15: Int) {
        this.scoreRely15 = scoreRely15
    }

    fun setScoreRely5(scoreRely5: Int) {
        this.scoreRely5 = scoreRely5
    }

    override fun toString(): String {
        return "type is $type ,location is $location ,score is $score ,scoreRely15 = $scoreRely15 ,scoreRely10 = $scoreRely10 ,scoreRely5 = $scoreRely5 " +
                ",maxTime is $maxTime ,avgTime is $avgTime ,miss0FrameCount = $miss0FrameCount ,miss1FrameCount = $miss1FrameCount ,miss2FrameCount = $miss2FrameCount " +
                ",miss3FrameCount = $miss3FrameCount ,miss4FrameCount = $miss4FrameCount ,missAbove5FrameCount = $missAbove5FrameCount " +
                ",totalTime = $totalTime" +
                "stack is $stack" +
                "extra is $extra"
    }
}
