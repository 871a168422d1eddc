package app.collections

/**
 * Pair of an [Long] primitive value and an object.
 * @see [IntObjectPair]
 */
data class LongObjectPair<B>(
        val first: Long,
        val second: B
)
