/*
 * Robolectric tests of the account panel in HomeActivity's drawer. The first test signs a user up
 * and writes an update file holding two recipes under that user's uid, plus one review in the
 * database. It then opens the panel from the toolbar and checks its texts, favouriting, the send
 * button, reopening and closing. The second test checks that a panel open before sign-out and
 * recreation does not come back open.
 */
package account

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.FirebaseDatabase
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.HomeActivity
import com.seltaria.meatrecipes.RecipeActivityTest
import com.seltaria.meatrecipes.SendRecipeActivity
import dil.meat_recipe.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = FirebaseDatabase.getInstance().reference
    /**
     * Reviews of recipe 100 live under its number padded to six digits, so 100 becomes "000100",
     * the same form the favourites are stored in.
     */
    private val review = database.child("posts").child("user-posts").child("000100")
    /**
     * A relative path, resolved against the test's working directory.
     */
    private val update = File("storage/meat-recipes/update/recipes_update.json")

    // The Auth stand-in and the recipe list live for the whole run; later tests start signed out, with the shipped recipes
    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        update.delete()
        File("data/data/dil.meat_recipe/recipes_update.json").delete()
        review.setValue(null)
        AppStart.close()
        // An empty list makes the next HomeActivity.onCreate load the recipes again, without this
        // test's update.
        HomeActivity.recipes = ArrayList()
    }

    @Test
    fun accountListsOwnRecipesAndSends() {
        // The next line reads currentUser at once, so this sign-up has to take effect
        // synchronously here.
        val auth = FirebaseAuth.getInstance().apply { createUserWithEmailAndPassword("cook@example.com", "secret1") }
        val user = auth.currentUser!!
        user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Cook Tom").build())
        // The publisher ships the user's two recipes in the update file; the first has one review
        update.parentFile!!.mkdirs()
        update.writeText("""{"Recipes":[{"title":"Tom's goulash","number":100,"author":"Cook Tom","uid":"${user.uid}",""" +
            """"ingredients":"beef\nonion\npaprika","direction":"1. Fry.\n2. Stew."},""" +
            """{"title":"Tom's chops","number":101,"author":"Cook Tom","uid":"${user.uid}"}]}""")
        review.child("r1").setValue(mapOf("starCount" to 4, "body" to "Good"))
        // Emptied after the update file is written, so the launch below loads recipes that include
        // the two new ones.
        HomeActivity.recipes = ArrayList()

        val home = AppStart.launch(null)
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        AppStart.slide(home)
        val panel = home.findViewById<View>(R.id.drawerContainer)
        val texts = AppStart.texts(panel)
        assertTrue(texts.toString(), texts.containsAll(listOf("Cook Tom", "Tom's goulash", "4", "1", "Tom's chops")))
        val list = panel.findViewById<RecyclerView>(R.id.recycle)
        // Position 1 holds the goulash and position 2 the chops, which has no reviews and so shows
        // 0.
        assertEquals("0", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.textKol).text)

        val item = list.findViewHolderForAdapterPosition(1)!!.itemView
        item.findViewById<View>(R.id.buttonFavor).performClick()
        // Runs queued main-thread work so the favourite reaches both the preferences and the
        // database before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("000100", app.getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE).getString("numbers", null))
        // The favourite is saved both on the phone and under Favorites/<uid>.
        assertEquals("000100", RecipeActivityTest.stored("Favorites/${user.uid}"))

        panel.findViewById<View>(R.id.floatingActionButton).performClick()
        // The floating button starts SendRecipeActivity, the same target as openSendRecipe.
        assertEquals(SendRecipeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Opening the panel again replaces it; the old panel's rating listeners go with it
        val listening = AppStart.listeners()
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listening, AppStart.listeners())
        // navBarButton closes the drawer from inside the panel.
        panel.findViewById<View>(R.id.navBarButton).performClick()
        AppStart.slide(home)
        assertFalse(home.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun panelRestoredAfterSignOutCloses() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("gone@example.com", "secret1")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Opened while signed in, so an AccountFragment sits in the drawer container when the
        // activity is recreated.
        home.get().openAccount()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseAuth.getInstance().signOut()
        home.recreate()
        AppStart.slide(home.get())
        assertFalse(home.get().findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START))
        // Runs the rest of the lifecycle so onDestroy releases the banner and clears the static
        // tab bar reference.
        home.pause().stop().destroy()
    }
}
