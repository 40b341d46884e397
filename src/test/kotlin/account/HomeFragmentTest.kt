/*
 * Robolectric tests of the home fragment's list, whose rows are, by position, the meal tiles, the
 * recipe of the day, the new recipes row and the category row. They check the daily recipe's
 * title, review count, mark and heart, and that the heart follows favourites changed elsewhere.
 * Other tests cover sharing, tiles that push category pages and pop back to home, the new recipes
 * row, and keeping phone favourites on sign-in. The last checks that showing the home tab again
 * leaves the AppStart.listeners() value unchanged.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.HomeActivity
import com.seltaria.meatrecipes.RecipeActivity
import dil.meat_recipe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the current preferences value.
     */
    private val favourites get() = app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).getString("numbers", null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Scrolls and idles so the row at that position is bound before it is read.
     */
    private fun row(home: Activity, position: Int): View {
        val list = home.findViewById<RecyclerView>(R.id.recycleView)
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads which drawable resource the heart was made from, telling the outline from the filled
     * heart.
     */
    private fun heart(view: View) = shadowOf(view.findViewById<ImageView>(R.id.buttonFavor).drawable).createdFromResId

    private fun openedRecipe(): Recipe {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RecipeActivity::class.java.name, intent.component!!.className)
        return (intent.getSerializableExtra("numRecipe") as ArrayList<*>).single() as Recipe
    }

    @Test
    fun dailyRecipeIsTheFiftiethByDefaultWithItsMarkAndOpens() {
        val posts = FirebaseDatabase.getInstance().reference.child("posts").child("user-posts")
        posts.child("000050").setValue(mapOf("u1" to mapOf("starCount" to 4), "u2" to mapOf("starCount" to 4)))
        // The intent has no dayRecipe extra, so showTab passes the default day 50 and row 1 shows
        // recipe 50.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        val daily = row(controller.get(), 1)
        assertEquals("Beef goulash with potatoes", text(daily, R.id.textTitle))
        // Two reviews of 4 stars each give count 2 and mark 4.
        assertEquals("2", text(daily, R.id.textKol))
        assertEquals("4", text(daily, R.id.textMark))
        assertEquals(R.drawable.ic_heart_outline_black_24dp, heart(daily))
        // Favoured on another screen: the heart follows when home shows again
        app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).edit().putString("numbers", "000050").commit()
        // Pausing and resuming redraws the row, so the heart picks up the favourite stored
        // meanwhile.
        controller.pause().resume()
        assertEquals(R.drawable.ic_heart_black_24dp, heart(row(controller.get(), 1)))
        row(controller.get(), 1).findViewById<View>(R.id.cardView).performClick()
        assertEquals(50, openedRecipe().number)
    }

    @Test
    fun dailyHeartFavoursAndShareSendsItsLink() {
        val home = AppStart.launch(null)
        val daily = row(home, 1)
        val recipe = HomeActivity.recipes.single { it.title == text(daily, R.id.textTitle) }
        // The six-digit form used in favourites and in the shared link; for example, recipe 50
        // gives "000050" and a link containing recipe000050.html.
        val number = "%06d".format(recipe.number)
        daily.findViewById<View>(R.id.buttonFavor).performClick()
        assertEquals(number, favourites)
        assertEquals(R.drawable.ic_heart_black_24dp, heart(daily))
        daily.findViewById<View>(R.id.buttonFavor).performClick()
        // A second click removes it again, leaving an empty string.
        assertEquals("", favourites)
        daily.findViewById<View>(R.id.buttonShare).performClick()
        idle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent, whose text carries the recipe's link.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("recipe$number.html"))
    }

    @Test
    fun mealAndCategoryTilesOpenTheirLists() {
        val home = AppStart.launch(null) as HomeActivity
        val tiles = mapOf(R.id.breakfastButton to "Breakfast", R.id.lunchButton to "Lunch",
            R.id.dinnerButton to "Dinner", R.id.supperButton to "Supper")
        for ((tile, title) in tiles) {
            // Row 0 holds the four meal tiles; each click pushes a category page whose toolbar
            // shows the meal's name.
            row(home, 0).findViewById<View>(tile).performClick()
            idle()
            val shown = home.supportFragmentManager.findFragmentById(R.id.container)!!
            assertEquals(title, shown.requireView().findViewById<Toolbar>(R.id.toolbar).title)
            home.onBackPressed() // pops the category back to home
            idle()
            assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        }
        // Row 3 holds a nested list of category tiles, and the first four are clicked in turn.
        val categories = home.findViewById<RecyclerView>(R.id.recycleView).also { it.scrollToPosition(3); idle() }
            .findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.recycleView)
        for (i in 0..3) {
            val tile = categories.findViewHolderForAdapterPosition(i)!!.itemView
            val name = text(tile, R.id.textCategory)
            tile.performClick()
            idle()
            val shown = home.supportFragmentManager.findFragmentById(R.id.container)!!
            assertEquals(name, shown.requireView().findViewById<Toolbar>(R.id.toolbar).title)
            // Back pops the pushed page, because showFragment added it to the back stack.
            home.onBackPressed()
            idle()
        }
    }

    @Test
    fun newRecipesRowOpensAndFavoursItsRecipes() {
        val home = AppStart.launch(null)
        val row = row(home, 2)
        assertEquals("New recipes", text(row, R.id.nameCategory))
        val item = row.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(0)!!.itemView
        val recipe = HomeActivity.recipes.single { it.title == text(item, R.id.textTitle) }
        // The new recipes row takes from the last ten positions; with 120 recipes, its item has a
        // numArray of at least 110.
        assertTrue(recipe.numArray >= HomeActivity.recipes.size - 10)
        item.findViewById<View>(R.id.buttonFavor).performClick()
        assertEquals("%06d".format(recipe.number), favourites)
        item.performClick()
        assertEquals(recipe.number, openedRecipe().number)
    }

    @Test
    fun heartKeepsThePhoneFavouritesAfterSignInWithNoneInTheCloud() {
        // The phone already holds recipe 36 before the user signs in with no favourites in the
        // cloud.
        app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).edit().putString("numbers", "000036").commit()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("hearts@example.org", "secret1")
        try {
            val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
            row(home, 1).findViewById<View>(R.id.buttonFavor).performClick()
            // The daily recipe 50 is appended after the kept 36, giving twelve digits.
            assertEquals("000036000050", favourites)
        } finally {
            // Signs out even on failure so later tests start signed out.
            FirebaseAuth.getInstance().signOut()
        }
    }

    @Test
    fun homeTabShownAgainListensOnceWhileSignedIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tabs@example.org", "secret1")
        try {
            AppStart.launch(null)
            val listening = AppStart.listeners()
            // Switches away from home and back twice, and home returns as the same kept instance
            // each time.
            for (tab in listOf(1, 0, 1, 0)) HomeActivity.tabLayout!!.getTabAt(tab)!!.select().also { idle() }
            // Showing home again must not change the listener value taken after launch.
            assertEquals(listening, AppStart.listeners())
        } finally {
            FirebaseAuth.getInstance().signOut()
            AppStart.close()
        }
    }
}
