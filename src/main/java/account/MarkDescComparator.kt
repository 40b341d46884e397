/*
 * Orders recipes by mark, descending, comparing the mark strings as text.
 */
package account

class MarkDescComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o2.mark, o1.mark)
    }
}
