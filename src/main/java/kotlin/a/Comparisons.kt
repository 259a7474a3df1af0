package kotlin.a

/**
 * Returns zero if [a] is equal to [b], a negative number if it's less than [b], or a positive number
 * if it's greater than [b]. A `null` value is less than any non-null value.
 */
fun <T : Comparable<*>> a(a: T?, b: T?): Int {
    // Identical references, including both null, are equal without calling compareTo.
    if (a === b) return 0
    if (a === null) return -1
    if (b === null) return 1
    // The cast lets b be passed, since Comparable<*> cannot accept any argument.
    @Suppress("UNCHECKED_CAST") val comparable = (a as Comparable<Any?>)
    return comparable.compareTo(b)
}

/**
 * Returns a comparator that compares [Comparable] objects in natural order.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> a(): Comparator<T> = e as Comparator<T>
