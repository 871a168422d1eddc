/*
 * Descending comparator that swaps the arguments; reversing it gives NaturalOrder.
 */
package util.compare

internal object ReverseOrder: Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
