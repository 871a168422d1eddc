/*
 * Immutable value holder pairing a position, size and value with two titles.
 */
package app.overlay

data class DotInfo(val position: Float,
                   val size: Float, val title: String,
                   val value: Float, val selectTitle: String)
