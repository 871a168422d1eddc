/*
 * Immutable value holder for a segment's position, radius, value, dot location and texts.
 */
package app.overlay

data class SegInfo(val position: Float,
                   val radius: Float, val title: String,
                   val value: Float, val dotLocation: Float, val toastText: String)
