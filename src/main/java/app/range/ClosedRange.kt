package app.range

/**
 * Both bounds are inclusive; a start greater than endInclusive means empty.
 */
public interface ClosedRange<T : Comparable<T>> {
    public val start: T
    public val endInclusive: T
}

/**
 * Checks whether the specified [value] belongs to the range.
 */
public operator fun <T : Comparable<T>> ClosedRange<T>.contains(value: T): Boolean {
    // Both ends count, so for an empty range (start > end) no value is contained.
    return value >= start && value <= endInclusive
}

/**
 * Checks whether the range is empty.
 *
 * The range is empty if its start value is greater than the end value.
 */
public fun <T : Comparable<T>> ClosedRange<T>.isEmpty(): Boolean = start > endInclusive
