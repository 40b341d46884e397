/*
 * Orders recipes by their number field, largest value first.
 */
package account

class NumberDescComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o2.number, o1.number)
    }
}
