/*
 * Orders recipes by title, ascending, using case-sensitive String comparison.
 */
package account

class TitleAscComparator : Comparator<Recipe> {
    override fun compare(o1: Recipe, o2: Recipe): Int {
        return compareValues(o1.title, o2.title)
    }
}
