/*
 * Steps from first by step and stops only when a returned value equals end, so end must be exactly
 * reachable.
 */
package app.range

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 */
class IntProgressionIterator(first: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var hasMore = if (step > 0) first <= end else first >= end
    /**
     * If the progression is empty, next is set to end, so the first nextInt call throws.
     */
    private var next = if (hasMore) first else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        if (value == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        }
        else {
            next += step
        }
        return value
    }
}
