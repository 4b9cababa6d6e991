package app.range

/**
 * Both bounds are inclusive; a start greater than endInclusive means empty.
 */
public interface ClosedRange<T : Comparable<T>> {
    public val start: T
    public val endInclusive: T
}
