/*
 * Checks the loaders against the bundled data under Robolectric. RecipeRepository reads the
 * shipped recipes and appends any found in the update file. KcalTableLoader picks its table by the
 * default locale. The update file and the default locale are shared process state, so tearDown
 * restores both after every test.
 */
package account

import org.robolectric.RuntimeEnvironment
import android.content.Context
import java.io.File
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadersTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A relative path, resolved against the test's working directory; it is the file the
     * repository reads updates from, as joinsUpdateFileAfterShippedRecipes shows.
     */
    private val updateFile = File("data/data/dil.meat_recipe/recipes_update.json")
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        updateFile.delete()
        Locale.setDefault(locale)
    }

    @Test
    fun loadsShippedRecipesWithTheirListIndex() {
        val recipes = RecipeRepository(context).loadRecipes()
        assertEquals(100, recipes.size)
        // Each recipe's numArray equals its list position, 0 through 99.
        assertEquals((0 until 100).toList(), recipes.map { it.numArray })
        assertEquals("12/5/2/101/600", recipes[0].kcal)
        assertEquals(100, recipes[0].meal)
        assertEquals(1, recipes.last().newFlag)
    }

    @Test
    fun joinsUpdateFileAfterShippedRecipes() {
        updateFile.parentFile!!.mkdirs()
        updateFile.writeText("{\"Recipes\":[{\"title\":\"Rabbit pie\",\n\"number\":100,\"category\":3,\"numArray\":7}]}")
        val recipes = RecipeRepository(context).loadRecipes()
        assertEquals(101, recipes.size)
        assertEquals("Rabbit pie", recipes[100].title)
        // The entry's own numArray of 7 is replaced by its position after the 100 shipped recipes,
        // 100.
        assertEquals(100, recipes[100].numArray)
        assertEquals(3, recipes[100].category)
    }

    @Test
    fun calorieTableFollowsTheLocale() {
        // With "kk" the table comes out in Russian, as the name assertion shows, while France
        // gives English.
        Locale.setDefault(Locale("kk"))
        val ru = KcalItem.parseList(KcalTableLoader(context).loadKcalTable())
        Locale.setDefault(Locale.FRANCE)
        val en = KcalItem.parseList(KcalTableLoader(context).loadKcalTable())
        assertEquals("Говядина", ru[0].name)
        assertEquals("Beef", en[0].name)
        assertEquals(en.size, ru.size)
        assertEquals("18.9", en[0].protein)
        assertEquals("0", en[0].carbs)
        assertEquals("187", en[0].kcal)
    }
}
