/*
 * Robolectric tests of a category's recipe list, reached through HomeActivity.openCategory, and of
 * CategoryActivity's list for a meal. Reviews are written into the database first so the rows show
 * counts and marks. The tests then step the sort spinner through its six positions, favour and
 * open recipes. One test checks that re-sorting leaves the AppStart.listeners() value unchanged
 * and that a review written after the sorts lands on its own row.
 */
package account

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.CategoryActivity
import com.seltaria.meatrecipes.HomeActivity
import com.seltaria.meatrecipes.RecipeActivity
import dil.meat_recipe.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every queued main-looper task, so fragment transactions and database callbacks have
     * finished.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Scrolls first so the holder at that position gets bound; the !! fails the test if it still
     * is not.
     */
    private fun item(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(item: View) = item.findViewById<TextView>(R.id.textTitle).text.toString()

    @Test
    fun categoryListSortsInSixOrdersAndFavours() {
        val posts = FirebaseDatabase.getInstance().reference.child("posts").child("user-posts")
        // Recipe 42 gets three reviews of 3 stars and recipe 70 one of 5; the sort at spinner
        // position 3 then puts recipe 70 first, showing mark 5 and count 1.
        posts.child("000042").setValue((1..3).associate { "u$it" to mapOf("starCount" to 3) })
        posts.child("000070").setValue(mapOf("u1" to mapOf("starCount" to 5)))
        val home = AppStart.launch(null) as HomeActivity
        home.openCategory(0)
        idle()
        val view = home.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        assertEquals("Beef", view.findViewById<Toolbar>(R.id.toolbar).title)
        val list = view.findViewById<RecyclerView>(R.id.recycleView)
        // The Beef category holds eight recipes.
        assertEquals(8, list.adapter!!.itemCount)
        // Each spinner position re-sorts the same list and only the first row's title is kept;
        // positions 3 and 4 both start with the same recipe.
        val firsts = (0..5).map {
            view.findViewById<Spinner>(R.id.spinner).setSelection(it)
            idle()
            title(item(list, 0))
        }
        assertEquals(listOf("Beef stew with potatoes", "Venison pilaf with prunes", "Lamb cutlets with carrots",
            "Beef ribs with potatoes", "Beef ribs with potatoes", "Venison skewers with prunes"), firsts)
        view.findViewById<Spinner>(R.id.spinner).setSelection(3)
        idle()
        assertEquals("5", item(list, 0).findViewById<TextView>(R.id.textMark).text.toString())
        assertEquals("1", item(list, 0).findViewById<TextView>(R.id.textKol).text.toString())
        item(list, 0).findViewById<View>(R.id.buttonFavor).performClick()
        // Favouring that first row stores recipe 70 as its six-digit number.
        assertEquals("000070", app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).getString("numbers", null))
    }

    @Test
    fun ratingAfterResortsReachesItsOwnRow() {
        val posts = FirebaseDatabase.getInstance().reference.child("posts").child("user-posts")
        // Recipe 45 starts with two reviews, so its row shows 2.
        posts.child("000045").setValue(mapOf("u1" to mapOf("starCount" to 2), "u2" to mapOf("starCount" to 3)))
        val home = AppStart.launch(null) as HomeActivity
        val atHome = AppStart.listeners()
        home.openCategory(3)
        idle()
        val listening = AppStart.listeners()
        val view = home.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // Six sorts in a row; the listener value taken before them must hold after all of them.
        for (sort in 0..5) view.findViewById<Spinner>(R.id.spinner).setSelection(sort).also { idle() }
        // The ratings are listened to once, whatever the number of sorts, and home's again once the list is left
        assertEquals(listening, AppStart.listeners())
        // Written after the last sort; the final map expects its single review on the rabbit steak
        // row only.
        posts.child("000087").setValue(mapOf("u1" to mapOf("starCount" to 4)))
        idle()
        val list = view.findViewById<RecyclerView>(R.id.recycleView)
        // Each position is scrolled into view in turn, since only bound rows can be read.
        val kols = (0 until list.adapter!!.itemCount).map { item(list, it) }
            .associate { title(it) to it.findViewById<TextView>(R.id.textKol).text.toString() }
        // Clears every review so later tests start without them.
        posts.setValue(null)
        home.onBackPressed()
        idle()
        // Once Back pops the category, the value returns to what home alone reported.
        assertEquals(atHome, AppStart.listeners())
        assertEquals(mapOf("Turkey cutlets with peppers" to "2", "Rabbit steak with rice" to "1"), kols.filterValues { it != "0" })
    }

    @Test
    fun categoryActivityListsTheMealAndOpensARecipe() {
        HomeActivity.recipes = RecipeRepository(app).loadRecipes() // loaded at home, before any recipe is open
        // Meal 103 is titled Dinner, and its list must hold exactly the recipes whose meal is 103.
        val intent = Intent(app, CategoryActivity::class.java).putExtra("num", 103)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        idle()
        assertEquals("Dinner", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(HomeActivity.recipes.count { it.meal == 103 }, list.adapter!!.itemCount)
        val first = item(list, 0)
        first.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RecipeActivity::class.java.name, started.component!!.className)
        // RecipeActivity receives the clicked recipe as a one-element list, the form
        // HomeActivity.openRecipe also sends.
        val recipe = (started.getSerializableExtra("numRecipe") as ArrayList<*>).single() as Recipe
        assertEquals(title(first), recipe.title)
        assertEquals(103, recipe.meal)
    }
}
