/*
 * Ascending comparator; reversing it gives the ReverseOrder singleton.
 */
package util.compare

internal object NaturalOrder: Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
