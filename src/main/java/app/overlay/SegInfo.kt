package app.overlay

/**
 * dotLocation is private, but it still takes part in equals, hashCode and toString.
 */
data class SegInfo(val position: Float,
                   val radius: Float, val title: String,
                   val value: Float, private val dotLocation: Float, val toastText: String)
