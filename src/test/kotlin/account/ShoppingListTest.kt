/*
 * Covers ShoppingFragment, the home screen's third tab. It shows a shopping list grouped by
 * recipe, read from a local JSON file and, when signed in, mirrored to the database under
 * IngredientsNew and the user's uid. Each test writes the file or the database value before
 * openTab launches the home screen. It then acts on rows found by their text and checks the file
 * and the database afterwards. tearDown deletes the file and signs out, so each test starts with
 * no list and no user.
 */
package account

import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import androidx.lifecycle.Lifecycle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.HomeActivity
import dil.meat_recipe.R
import java.io.File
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
class ShoppingListTest {
    private val file = File("data/data/dil.meat_recipe/shoplist.json")
    /**
     * One group: the key is the recipe's six-digit number, and the value a list of one-entry
     * objects keyed by each line's index.
     */
    private val veal = """{"000003":[{"0":"veal 500 g"},{"1":"garlic 300 g"}]}"""
    private val rabbit = """{"000007":[{"0":"rabbit 1 pcs"}]}"""

    // The Auth stand-in keeps its user for the whole run; later tests start signed out
    @After
    fun tearDown() {
        file.delete()
        FirebaseAuth.getInstance().signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Wraps the groups in the top-level "IngredientsNew" array; with no groups it yields an empty
     * array.
     */
    private fun list(vararg groups: String) = """{"IngredientsNew":[${groups.joinToString(",")}]}"""

    // The home screen's third tab, with the list the user made earlier
    private fun openTab(saved: String?): ShoppingFragment {
        file.parentFile!!.mkdirs()
        // A null leaves the file absent, so the list can only come from the database.
        if (saved != null) file.writeText(saved)
        val home = AppStart.launch(null) as HomeActivity
        // tabLayout is static on HomeActivity; index 2 is the shopping tab.
        HomeActivity.tabLayout!!.getTabAt(2)!!.select()
        idle()
        return home.supportFragmentManager.findFragmentById(R.id.container) as ShoppingFragment
    }

    // The list row showing the text
    private fun row(tab: ShoppingFragment, text: String): View {
        val list = tab.requireView().findViewById<ExpandableListView>(R.id.shoppingList)
        // Only rows currently laid out are searched, and first throws if no visible row shows the
        // text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppStart.texts(it) }
    }

    /**
     * The value arrives through the listener once the looper is idled; it stays null if the path
     * is empty or the read is cancelled.
     */
    private fun read(ref: DatabaseReference): Any? {
        var value: Any? = null
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    private fun signIn(email: String): DatabaseReference {
        // Creating the user signs it in, so currentUser is set on the next line.
        val auth = FirebaseAuth.getInstance().apply { createUserWithEmailAndPassword(email, "secret1") }
        return FirebaseDatabase.getInstance().reference.child("IngredientsNew").child(auth.currentUser!!.uid)
    }

    @Test
    fun checkedIngredientsAreDeleted() {
        val tab = openTab(list(veal, rabbit))
        val texts = AppStart.texts(tab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("Veal stew with garlic", "veal 500 g", "garlic 300 g",
            "Rabbit stew with rice", "rabbit 1 pcs")))
        val delete = tab.requireView().findViewById<View>(R.id.delButton)
        // The delete button stays hidden until a line is checked.
        assertFalse(delete.isShown)

        // Clicking a line's layout checks it.
        row(tab, "garlic 300 g").findViewById<View>(R.id.layout).performClick()
        row(tab, "rabbit 1 pcs").findViewById<View>(R.id.layout).performClick()
        assertTrue(delete.isShown)
        delete.performClick()
        idle()
        // The unchecked veal line remains, and the rabbit group, left with no lines, is dropped
        // entirely.
        assertEquals(list("""{"000003":[{"0":"veal 500 g"}]}"""), file.readText())
        assertFalse(delete.isShown)
        assertFalse(AppStart.texts(tab.requireView()).contains("Rabbit stew with rice"))
    }

    @Test
    fun recipeOpensAndItsGroupIsDeleted() {
        val tab = openTab(list(veal, rabbit))
        row(tab, "Rabbit stew with rice").performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The recipe travels as a one-element list under "numRecipe"; the group key "000007" maps
        // to recipe number 7.
        assertEquals(7, (intent.getSerializableExtra("numRecipe") as ArrayList<*>).filterIsInstance<Recipe>().single().number)

        row(tab, "Veal stew with garlic").findViewById<View>(R.id.buttonDelete).performClick()
        idle()
        assertEquals(list(rabbit), file.readText())
        row(tab, "Rabbit stew with rice").findViewById<View>(R.id.buttonDelete).performClick()
        idle()
        assertEquals(list(), file.readText())
        // With no groups left, the empty-state layout is shown.
        assertTrue(tab.requireView().findViewById<View>(R.id.noLayout).isShown)
    }

    @Test
    fun signedInListComesFromDatabaseAndGoesBack() {
        val saved = signIn("shop@example.com")
        saved.setValue(list(veal, rabbit))
        val tab = openTab(null)
        assertTrue(AppStart.texts(tab.requireView()).containsAll(listOf("Veal stew with garlic", "rabbit 1 pcs")))
        // The list loaded from the database is also written to the local file.
        assertEquals(list(veal, rabbit), file.readText())

        row(tab, "Veal stew with garlic").findViewById<View>(R.id.buttonDelete).performClick()
        idle()
        // Deleting a group writes the shortened list back to the database.
        assertEquals(list(rabbit), read(saved))
        // Shown again, the list listens to the database once
        val listening = AppStart.listeners()
        // Leaving the tab and coming back must not add a second database listener.
        for (again in listOf(0, 2)) HomeActivity.tabLayout!!.getTabAt(again)!!.select().also { idle() }
        assertEquals(listening, AppStart.listeners())
    }

    @Test
    fun databaseValueOfAnotherShapeIsReplacedByTheLocalList() {
        val saved = signIn("old@example.com")
        // A stored value without the expected shape is overwritten with the local list, and the
        // file keeps that list.
        saved.setValue("""{"Ingredients":[]}""")
        val tab = openTab(list(veal))
        assertTrue(AppStart.texts(tab.requireView()).contains("veal 500 g"))
        assertEquals(list(veal), read(saved))
        assertEquals(list(veal), file.readText())
    }

    @Test
    fun checksClearedOnReturnLeaveNoDeleteButton() {
        val tab = openTab(list(veal))
        row(tab, "garlic 300 g").findViewById<View>(R.id.layout).performClick()
        // Away to a recipe and back: the fragment pauses and resumes, and reloads the list
        val fragments = tab.requireFragmentManager()
        // Capping the fragment at STARTED pauses it, and raising the cap to RESUMED resumes it, as
        // returning from another screen would.
        fragments.beginTransaction().setMaxLifecycle(tab, Lifecycle.State.STARTED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(tab, Lifecycle.State.RESUMED).commitNow()
        idle()
        val delete = tab.requireView().findViewById<View>(R.id.delButton)
        // The reload drops the earlier check, so the button is hidden; toggling a single line
        // afterwards shows it and then hides it again.
        assertFalse(delete.isShown)
        row(tab, "veal 500 g").findViewById<View>(R.id.layout).performClick()
        assertTrue(delete.isShown)
        row(tab, "veal 500 g").findViewById<View>(R.id.layout).performClick()
        assertFalse(delete.isShown)
    }
}
