/*
 * Wraps another recipe comparator and, only when it returns 0, orders the pair by feeds, largest
 * first.
 */
package account

class ThenByFeedsDesc(private val comparator: Comparator<Recipe>) : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        val result = comparator.compare(o1, o2)
        return when (result) {
            0 -> compareValues(o2.feeds, o1.feeds)
            else -> result
        }
    }
}
