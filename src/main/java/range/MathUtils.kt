package range

/**
 * Small numeric helpers.
 */
object MathUtils {

    /**
     * The ints from start up to end, end not included; empty when end is not above start.
     */
    @JvmStatic
    fun range(start: Int, end: Int): kotlin.ranges.IntRange = start until end

    /**
     * value, raised to minimum when it is smaller.
     */
    @JvmStatic
    fun coerceAtLeast(minimum: Long, value: Long): Long = if (value < minimum) minimum else value

    /**
     * The smaller of two sides, so that a square of that size fits either way round.
     */
    @JvmStatic
    fun pick(first: Int, second: Int): Int = if (first < second) first else second
}
