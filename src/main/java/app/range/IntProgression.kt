package app.range

/**
 * A progression of values of type `Int` from [first] to [last] by [step]; the base of [IntRange].
 */
public open class IntProgression internal constructor(start: Int, endInclusive: Int, public val step: Int) : Iterable<Int> {
    public val first: Int = start
    public val last: Int = endInclusive

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
