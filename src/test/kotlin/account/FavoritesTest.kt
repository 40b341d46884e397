/*
 * Robolectric tests of the home screen's favourites tab, whose child pages list favoured and made
 * recipes stored as six-digit numbers joined in preferences. Each test fills the preferences, and
 * the database when signed in, then opens tab 1 through HomeActivity's static tab bar. It reads
 * rows, opens recipes and removes them with the heart button. The checks cover the stored strings
 * after each removal and the empty layout. They also cover removal that keeps recipes whose digits
 * merely run together, and review counts that stay on their own rows.
 */
package account

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.HomeActivity
import dil.meat_recipe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val app = RuntimeEnvironment.getApplication()

    // The Auth stand-in keeps its user for the whole run; later tests start signed out
    @After
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * commit writes synchronously, so the values are in place before the activity reads them.
     */
    private fun store(prefs: String, numbers: String) =
        app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString("numbers", numbers).commit()

    private fun stored(prefs: String) = app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("numbers", null)

    // The home screen's second tab
    private fun openTab(): FavoritesFragment {
        val home = AppStart.launch(null) as HomeActivity
        // Tab 1 is the favourites tab; the !! fails if no HomeActivity has set up its tabs.
        HomeActivity.tabLayout!!.getTabAt(1)!!.select()
        idle()
        return home.supportFragmentManager.findFragmentById(R.id.container) as FavoritesFragment
    }

    /**
     * The tab hosts its pages as child fragments; single() fails if the page of type T is missing
     * or doubled.
     */
    private inline fun <reified T : Fragment> page(tab: FavoritesFragment): View =
        tab.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun item(page: View, position: Int): View =
        page.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun openedNumber(): Int {
        val intent = shadowOf(app).nextStartedActivity
        // single() asserts that exactly one recipe was sent.
        return (intent.getSerializableExtra("numRecipe") as ArrayList<*>).filterIsInstance<Recipe>().single().number
    }

    @Test
    fun favoritesListOpenAndRemoveWhileSignedIn() {
        val auth = FirebaseAuth.getInstance().apply { createUserWithEmailAndPassword("fav@example.com", "secret1") }
        val saved = FirebaseDatabase.getInstance().reference.child("Favorites").child(auth.currentUser!!.uid)
        // Recipes 3 and 7, joined as six-digit numbers, both in the database and on the phone.
        saved.setValue("000003000007")
        store("myfavoritesnew", "000003000007")
        val page = page<RecipeFavoritesFragment>(openTab())
        val texts = AppStart.texts(page)
        assertTrue(texts.toString(), texts.containsAll(listOf("Veal stew with garlic", "Rabbit stew with rice")))

        // Row 1 is recipe 7, so rows follow the stored order.
        item(page, 1).performClick()
        assertEquals(7, openedNumber())

        item(page, 0).findViewById<View>(R.id.buttonFavor).performClick()
        idle()
        // Removing recipe 3 cuts its six characters and leaves "000007", and the same value must
        // reach the database.
        assertEquals("000007", stored("myfavoritesnew"))
        var inDatabase: Any? = null
        saved.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { inDatabase = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        assertEquals("000007", inDatabase)
        assertEquals(1, page.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)

        item(page, 0).findViewById<View>(R.id.buttonFavor).performClick()
        idle()
        // With the last favourite gone the string is empty rather than absent, and the empty
        // layout shows.
        assertEquals("", stored("myfavoritesnew"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.noLayout).visibility)
    }

    @Test
    fun madeListOpenAndDelete() {
        store("mymade", "000012")
        val tab = openTab()
        // No favourites are stored in this test, so that page shows its empty layout.
        assertEquals(View.VISIBLE, page<RecipeFavoritesFragment>(tab).findViewById<View>(R.id.noLayout).visibility)
        // Inner tab 1 switches to the made recipes page.
        tab.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        val page = page<MadeRecipesFragment>(tab)
        assertTrue(AppStart.texts(page).contains("Lamb roast with carrots"))

        item(page, 0).performClick()
        assertEquals(12, openedNumber())

        item(page, 0).findViewById<View>(R.id.buttonFavor).performClick()
        idle()
        assertEquals("", stored("mymade"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.noLayout).visibility)
        assertFalse(page.findViewById<View>(R.id.recycleView).isShown)
    }

    @Test
    fun removingOneKeepsOthersWhoseDigitsJoinIntoIt() {
        // Recipes 0, 10 and 1: "000010000001" holds "000000" across the join
        store("myfavoritesnew", "000000000010000001")
        // After recipe 0's slot at offset 0 is removed, the rest still has six zeros starting at
        // offset 5, which is not a multiple of six, so removal has to go by six-character slots.
        store("mymade", "000000000010000001")
        val tab = openTab()
        // The heart on each page's first row removes recipe 0 from that page's own store.
        item(page<RecipeFavoritesFragment>(tab), 0).findViewById<View>(R.id.buttonFavor).performClick()
        item(page<MadeRecipesFragment>(tab), 0).findViewById<View>(R.id.buttonFavor).performClick()
        idle()
        assertEquals("000010000001", stored("myfavoritesnew"))
        assertEquals("000010000001", stored("mymade"))
    }

    @Test
    fun recipeRemovedBeforeTheRatingsArriveLeavesTheOthersTheirOwn() {
        // Recipes 12 and 13 in both lists; only 13 gets a review.
        store("myfavoritesnew", "000012000013")
        store("mymade", "000012000013")
        val review = FirebaseDatabase.getInstance().reference.child("posts/user-posts/000013/u1")
        review.setValue(mapOf("starCount" to 4))
        val home = AppStart.launch(null) as HomeActivity
        HomeActivity.tabLayout!!.getTabAt(1)!!.select()
        // The lists are drawn before the database answers
        fun lists() = (home.supportFragmentManager.findFragmentById(R.id.container) as? FavoritesFragment)?.childFragmentManager
            ?.fragments.orEmpty().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycleView) }
        // Stepping one task at a time, instead of idling, stops as soon as both pages show rows.
        while (lists().count { it.childCount > 0 } < 2) shadowOf(Looper.getMainLooper()).runOneTask()
        // Removes recipe 12, the first row, from both pages.
        lists().forEach { it.getChildAt(0).findViewById<View>(R.id.buttonFavor).performClick() }
        idle()
        // Cleared so later tests start without it.
        review.setValue(null)
        // Recipe 13 is now first on both pages and must show its own single review.
        assertEquals(listOf("1", "1"), lists().map { it.getChildAt(0).findViewById<TextView>(R.id.textKol).text.toString() })
    }
}
