/*
 * Holds the result of FrameAnalyzer.analyze. The constructor values are set once in init. The
 * extra scores, the missed-frame buckets, extras and the optional timeList are filled in
 * afterwards by analyze.
 */
package xpm

class FrameReport(
    type: Int,
    l: String,
    score: Int,
    maxTime: Double,
    avgTime: Double,
    stack: String?,
    totalTime: Long
) {

    val type: Int

    /**
     * Takes the constructor's l argument.
     */
    val location: String

    val score: Int

    val stack: String?

    val timeList = ArrayList<Long>()

    /**
     * Jank scores computed with zoomOut 15, 10 and 5; score itself uses the default of 20.
     */
    var scoreRely15 = 0

    var scoreRely10 = 0

    var scoreRely5 = 0

    /**
     * Largest frame and mean frame with the longest removed, both in milliseconds; totalTime stays
     * in nanoseconds.
     */
    val maxTime: Double

    val avgTime: Double

    /**
     * Counts per FrameLevel bucket, from miss0 at level 1 to miss4 at level 5; all other levels go
     * to missAbove5.
     */
    var miss0FrameCount = 0

    var miss1FrameCount = 0

    var miss2FrameCount = 0

    var miss3FrameCount = 0

    var miss4FrameCount = 0

    var missAbove5FrameCount = 0

    val totalTime: Long

    var extras: Map<String, String>? = null

    init {
        this.type = type
        this.location = l
        this.score = score
        this.maxTime = maxTime
        this.avgTime = avgTime
        this.stack = stack
        this.totalTime = totalTime
    }

    override fun toString(): String {
        return "type is $type " +
                ",location is $location " +
                ",score is $score " +
                ",scoreRely15 = $scoreRely15 " +
                ",scoreRely10 = $scoreRely10 " +
                ",scoreRely5 = $scoreRely5 " +
                ",maxTime is $maxTime " +
                ",avgTime is $avgTime " +
                ",miss0FrameCount = $miss0FrameCount " +
                ",miss1FrameCount = $miss1FrameCount " +
                ",miss2FrameCount = $miss2FrameCount " +
                ",miss3FrameCount = $miss3FrameCount " +
                ",miss4FrameCount = $miss4FrameCount " +
                ",missAbove5FrameCount = $missAbove5FrameCount " +
                ",totalTime = $totalTime" +
                "stack is $stack" +
                "extra is $extras"
    }
}
