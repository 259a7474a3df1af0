/*
 * Descending comparator that swaps the operands; its reversed() returns the ascending comparator
 * e.
 */
package kotlin.a

internal object f : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = e
}
