package app.collections

/**
 * Pair of an [Int] primitive value and an object.
 * @see [LongObjectPair]
 */
data class IntObjectPair<B>(
        val first: Int,
        val second: B
)
