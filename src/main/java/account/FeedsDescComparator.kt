/*
 * Orders recipes by their feeds value, largest first, for sorting.
 */
package account

class FeedsDescComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o2.feeds, o1.feeds)
    }
}
