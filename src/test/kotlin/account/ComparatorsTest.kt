/*
 * Unit tests of the recipe comparators and of the wrappers that add tie-breakers. Each test sorts
 * five fixed recipes and checks the titles in order; the innermost comparator decides first and
 * each wrapper only breaks its ties.
 */
package account

import org.junit.Assert.assertEquals
import org.junit.Test

class ComparatorsTest {
    private fun recipe(title: String, number: Int, mark: String, feeds: Int) =
        Recipe(title, 0, "", "", number, 0, 0, "", "", mark, feeds, "", number)

    /**
     * Goulash and Chops tie on mark 4.5 and 2 feeds, so only the title separates them; Steak and
     * Pilaf tie on mark 4.8.
     */
    private val recipes = listOf(
        recipe("Goulash", 3, "4.5", 2),
        recipe("Chops", 1, "4.5", 2),
        recipe("Ribs", 2, "5.0", 2),
        recipe("Steak", 4, "4.8", 7),
        recipe("Pilaf", 5, "4.8", 1)
    )

    private fun titles(comparator: Comparator<Recipe>) = recipes.sortedWith(comparator).map { it.title }

    @Test
    fun sortsByTitleAndNumber() {
        assertEquals(listOf("Chops", "Goulash", "Pilaf", "Ribs", "Steak"), titles(TitleAscComparator()))
        assertEquals(listOf("Steak", "Ribs", "Pilaf", "Goulash", "Chops"), titles(TitleDescComparator()))
        assertEquals(listOf("Chops", "Ribs", "Goulash", "Steak", "Pilaf"), titles(NumberAscComparator()))
        assertEquals(listOf("Pilaf", "Steak", "Goulash", "Ribs", "Chops"), titles(NumberDescComparator()))
    }

    @Test
    fun mostReviewedThenBestMarkThenTitle() {
        // Steak leads with 7 feeds. Ribs, Chops and Goulash share 2, where Ribs' 5.0 wins and
        // Chops precedes Goulash by title. Pilaf, with 1, comes last.
        assertEquals(listOf("Steak", "Ribs", "Chops", "Goulash", "Pilaf"),
            titles(ThenByTitleAsc(ThenByMarkDesc(FeedsDescComparator()))))
    }

    @Test
    fun bestMarkThenMostReviewedThenTitle() {
        assertEquals(listOf("Ribs", "Steak", "Pilaf", "Chops", "Goulash"),
            titles(ThenByTitleAsc(ThenByFeedsDesc(MarkDescComparator()))))
    }
}
