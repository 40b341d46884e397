/*
 * Orders recipes by title, descending, using case-sensitive String comparison.
 */
package account

class TitleDescComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o2.title, o1.title)
    }
}
