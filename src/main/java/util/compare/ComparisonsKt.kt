package util.compare

/**
 * Compares two nullable values, nulls first.
 */
public fun <T : Comparable<*>> nullsFirstCompare(a: T?, b: T?): Int {
    // Identical references, including two nulls, compare equal before any null check or compareTo
    // call.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    // Unchecked cast: a ClassCastException is thrown at runtime if a and b are not mutually
    // comparable.
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Returns a comparator that uses the natural ordering of its elements.
 */
public fun <T: Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>
