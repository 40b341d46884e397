/*
 * Follows the "see more" path from the home list to NewRecipesFragment and back. It opens the list
 * from the home list's third row and checks that it holds exactly the recipes flagged new. It then
 * toggles a favourite twice through shared preferences. After pressing back, it compares the
 * database listener count with the one taken before opening. The main looper is idled after each
 * click so that queued work, such as the fragment transaction and list layout, runs before the
 * checks.
 */
package account

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.HomeActivity
import dil.meat_recipe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewRecipesFragmentTest {
    @Test
    fun seeAllListsNewRecipesAndFavours() {
        val home = AppStart.launch(null) as HomeActivity
        val main = home.findViewById<RecyclerView>(R.id.recycleView)
        // Row 2 must be scrolled into view before findViewHolderForAdapterPosition can return a
        // holder for it.
        main.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idle()
        // Taken once the home screen has settled, so only listeners added by the new-recipes list
        // can change the final comparison.
        val listening = AppStart.listeners()
        main.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.buttonSeeMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = home.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(shown is NewRecipesFragment)
        val list = shown!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(HomeActivity.recipes.count { it.newFlag == 1 }, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Turkey stew with peppers", first.findViewById<TextView>(R.id.textTitle).text.toString())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE)
        first.findViewById<View>(R.id.buttonFavor).performClick()
        // Favourites are kept as six-digit recipe numbers: one click adds "000005", and the second
        // removes it, leaving an empty string rather than null.
        assertEquals("000005", prefs.getString("numbers", null))
        first.findViewById<View>(R.id.buttonFavor).performClick()
        assertEquals("", prefs.getString("numbers", null))
        // Back home, the list's star listeners are gone
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listening, AppStart.listeners())
    }
}
