/*
 * Pins the behaviour of app.range's IntRange and IntProgressionIterator and of app.lambda.Lambda.
 * The range tests cover inclusive ends, emptiness when the first value exceeds the last, equality,
 * hashing, toString and iteration. The lambda test covers arity and toString.
 */
package app

import app.lambda.Lambda
import app.range.IntProgressionIterator
import app.range.IntRange
import app.range.contains
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RangeAndLambdaTest {
    @Test
    fun closedRangeHoldsBothEndsAndNothingWhenEmpty() {
        val range = IntRange(2, 4)
        assertTrue(range.contains(2) && range.contains(4))
        assertFalse(range.contains(1) || range.contains(5))
        assertFalse(range.isEmpty())
        val empty = IntRange(5, 1)
        assertTrue(empty.isEmpty())
        assertFalse(empty.contains(3))
    }

    @Test
    fun emptyRangesAreEqualAndHashAlike() {
        assertEquals(IntRange.EMPTY, IntRange(5, 1))
        // An empty range is expected to hash to -1, whatever its bounds are.
        assertEquals(-1, IntRange(5, 1).hashCode())
        assertEquals(IntRange(1, 3), IntRange(1, 3))
        // A non-empty range hashes as 31 * first + last, so 1..3 gives 34.
        assertEquals(31 * 1 + 3, IntRange(1, 3).hashCode())
        assertNotEquals(IntRange(1, 3), IntRange(1, 4))
        assertEquals("1..3", IntRange(1, 3).toString())
    }

    @Test
    fun iteratorWalksTheProgressionThenStops() {
        assertEquals(listOf(1, 2, 3), IntRange(1, 3).toList())
        // With step -2 the iterator runs from 6 down to 2, including both ends.
        assertEquals(listOf(6, 4, 2), IntProgressionIterator(6, 2, -2).asSequence().toList())
        val empty = IntRange.EMPTY.iterator()
        assertFalse(empty.hasNext())
        try {
            empty.nextInt()
            // This line is reached only if nextInt returns a value instead of throwing
            // NoSuchElementException.
            throw AssertionError("an empty progression gave a value")
        } catch (expected: NoSuchElementException) {
        }
    }

    @Test
    fun lambdaRendersItsFunctionType() {
        val lambda = object : Lambda<String>(1), (Int) -> String {
            override fun invoke(p1: Int): String = p1.toString()
        }
        assertEquals(1, lambda.arity)
        // The expected type arguments are boxed Java class names, such as java.lang.Integer, not
        // Kotlin's Int.
        assertEquals("Function1<java.lang.Integer, java.lang.String>", lambda.toString())
    }
}
