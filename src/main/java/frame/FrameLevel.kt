package frame

/**
 * 丢帧等级: a frame that took `ratio` frame periods (60 Hz) missed `ratio - 1` frames; level 1 is
 * no frame missed, level 5 four frames missed, 6 and above five or more (FrameReport's
 * miss0FrameCount .. missAbove5FrameCount).
 */
object FrameLevel {
    fun level(ratio: Double): Int = ratio.toInt()
}
