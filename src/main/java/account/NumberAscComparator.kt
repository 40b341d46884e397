/*
 * Orders recipes by their number field, smallest value first.
 */
package account

class NumberAscComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o1.number, o2.number)
    }
}
