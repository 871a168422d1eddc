/*
 * Wraps a Short as an unsigned 16-bit value, so a stored -1 orders as 65535, above 1.
 */
package app.util

@JvmInline
value class UShort @PublishedApi internal constructor(private val data: Short): Comparable<UShort> {

    override fun compareTo(other: UShort): Int {
        return (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)
    }

    companion object
}
