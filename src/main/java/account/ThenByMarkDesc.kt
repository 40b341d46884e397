/*
 * Wraps another recipe comparator and, only when it returns 0, orders the pair by mark strings,
 * descending.
 */
package account

class ThenByMarkDesc(private val comparator: Comparator<Recipe>) : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        val result = comparator.compare(o1, o2)
        return when (result) {
            0 -> compareValues(o2.mark, o1.mark)
            else -> result
        }
    }
}
