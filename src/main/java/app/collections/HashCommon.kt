package app.collections

/**
 * Sizing and hashing for the open-addressing tables: sizes are powers of two and a table is grown
 * before its fill passes the load factor.
 */
object HashCommon {

    private const val MAX_SIZE = 1 shl 30

    /**
     * The most entries a table of n slots holds before it grows; at least one slot stays free.
     */
    @JvmStatic
    fun maxFill(n: Int, loadFactor: Double): Int {
        return minOf(Math.ceil(n * loadFactor).toInt(), n - 1)
    }

    /**
     * The smallest power-of-two table that holds expected entries under the load factor.
     */
    @JvmStatic
    fun arraySize(expected: Int, loadFactor: Double): Int {
        val needed = Math.ceil(expected / loadFactor).toLong()
        var size = 2
        while (size < needed && size < MAX_SIZE) {
            size = size shl 1
        }
        return size
    }

    /**
     * The next size for a full table of n slots: double it, or more when size entries need it.
     */
    @JvmStatic
    fun nextSize(n: Int, size: Int, loadFactor: Double): Int {
        return maxOf(minOf(n * 2, MAX_SIZE), arraySize(size + 1, loadFactor))
    }

    /**
     * Spreads the bits of a key so that keys differing only in high bits land in different
     * slots.
     */
    @JvmStatic
    fun mix(key: Long): Int {
        var h = key * -0x61c8864680b583ebL
        h = h xor (h ushr 32)
        return (h xor (h ushr 16)).toInt()
    }
}
