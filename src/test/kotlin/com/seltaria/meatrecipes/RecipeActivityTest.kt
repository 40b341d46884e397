/*
 * Drives RecipeActivity through its rows: a header with title, nutrition, ratings and reviews, one
 * row per ingredient, an "add all" row, and a footer with steps, planning and more recipes. Tests
 * open a recipe by index through the companion's open and reach a row with row. They then check
 * shared preferences, the shopping file, the database or the started intents. Auth is signed out
 * before and after each test. The companion's helpers are also used by other test classes.
 */
package com.seltaria.meatrecipes

import account.Recipe
import account.RecipeRepository
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dil.meat_recipe.R
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class RecipeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Signing out before each test as well as after covers a user left signed in by another class.
     */
    @Before
    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    @Test
    fun showsTitleIngredientsStepsCaloriesAndRating() {
        val activity = open(0)
        // With recipe 0's kcal string "12/5/2/101/600", the header shows the first field as
        // protein and the fourth as kcal, each with one decimal.
        val header = AppStart.texts(row(activity, 0))
        assertTrue(header.toString(), header.containsAll(listOf("Beef stew with potatoes", "Protein 12.0 g",
            "101.0 kcal", "(0)", "Ratings: 0")))
        // Row 1 holds only the first ingredient's text; the footer at position 6 means recipe 0
        // has four ingredients.
        assertEquals(listOf("beef 500 g"), AppStart.texts(row(activity, 1)))
        val footer = AppStart.texts(row(activity, 6))
        assertTrue(footer.toString(), footer.containsAll(listOf("Step 1", "Cut the beef into pieces.",
            "Step 3", "Add the onions and cook for 40 minutes.")))
    }

    @Test
    fun viewLinkOpensTheRecipeAtItsIndex() {
        // The app link resolves through the manifest's intent filter, and num=5 selects
        // HomeActivity.recipes[5].
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/meat-recipes/open?num=5"))
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(RecipeActivity::class.java.name, target)
        // setClassName makes the intent explicit to the resolved activity while keeping its data.
        val activity = Robolectric.buildActivity(RecipeActivity::class.java, link.setClassName(app, target)).setup().get()
        idle()
        assertTrue(AppStart.texts(row(activity, 0)).contains(HomeActivity.recipes[5].title))
    }

    @Test
    fun heartAddsAndRemovesFavourite() {
        val uid = signIn("fav@example.org")
        val activity = open(1)
        val heart = row(activity, 0).findViewById<View>(R.id.buttonFavor)
        val prefs = app.getSharedPreferences("myfavoritesnew", 0)
        heart.performClick()
        idle()
        assertEquals("000001", prefs.getString("numbers", null))
        // When signed in, the same favourites string is also written under Favorites and the uid.
        assertEquals("000001", stored("Favorites/$uid"))
        heart.performClick()
        idle()
        // Removing the only favourite leaves an empty string, not null, in both places.
        assertEquals("", prefs.getString("numbers", null))
        assertEquals("", stored("Favorites/$uid"))
    }

    @Test
    fun madeButtonMarksRecipeAsMade() {
        val activity = open(2)
        row(activity, 0).findViewById<View>(R.id.textMade).performClick()
        // Made recipes are kept as six-digit numbers under "mymade".
        assertEquals("000002", app.getSharedPreferences("mymade", 0).getString("numbers", null))
    }

    @Test
    fun cartIconsAndAddAllFillShoppingList() {
        val file = File("data/data/dil.meat_recipe/shoplist.json")
        file.delete()
        val uid = signIn("cart@example.org")
        val activity = open(3)
        // Row 2 is the second ingredient; clicking it adds just that line under the recipe's key,
        // with index 0 in its group.
        row(activity, 2).performClick()
        assertEquals("{\"IngredientsNew\":[{\"000003\":[{\"0\":\"garlic 300 g\"}]}]}", file.readText())
        val addAll = row(activity, 5).findViewById<TextView>(R.id.buttonAll)
        addAll.performClick()
        idle()
        // After "add all", the group holds all four lines in recipe order, each keyed by its
        // index, with the garlic line added earlier appearing only once, in second place.
        val lines = JSONObject(file.readText()).getJSONArray("IngredientsNew").getJSONObject(0).getJSONArray("000003")
        assertEquals(listOf("veal 500 g", "garlic 300 g", "potatoes 2 pcs", "salt, pepper to taste"),
            (0 until lines.length()).map { lines.getJSONObject(it).getString("$it") })
        // When signed in, the database copy matches the file text exactly.
        assertEquals(file.readText(), stored("IngredientsNew/$uid"))
        // Once every line is in the cart, the button switches to removing them all.
        assertEquals(app.getString(R.string.delAllFromCart), row(activity, 5).findViewById<TextView>(R.id.buttonAll).text)
    }

    @Test
    fun shareStartsChooserWithRecipeLink() {
        val activity = open(4)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's first menu item is share.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        idle()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT))
        // The shared text is a URL whose link parameter names the recipe's page by its six-digit
        // number.
        assertEquals("http://localhost/meat-recipes/recipe000004.html", link.getQueryParameter("link"))
    }

    @Test
    fun planButtonsInsertCalendarEvents() {
        // With the calendar permission already granted, each plan button starts an insert intent
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        val activity = open(5)
        row(activity, 0).findViewById<View>(R.id.textCalendar).performClick()
        assertEquals("Cook \"Turkey stew with peppers \"", calendarEvent())
        row(activity, 6).findViewById<View>(R.id.buttonPlanFooter).performClick()
        assertEquals("Buy the ingredients for \"Turkey stew with peppers \"", calendarEvent())
    }

    @Test
    fun grantAskedByFooterPlanInsertsItsOwnEvent() {
        val activity = open(5)
        // Without the permission, the footer button asks for it first.
        row(activity, 6).findViewById<View>(R.id.buttonPlanFooter).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_CALENDAR), request.requestedPermissions.toList())
        // The permission dialog counts as a started activity and would otherwise be read as the
        // calendar intent.
        shadowOf(app).clearNextStartedActivities() // the permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        // The event is inserted only once the grant arrives, and it must be the footer's shopping
        // event, not the header's cooking one.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Buy the ingredients for \"Turkey stew with peppers \"", calendarEvent())
    }

    @Test
    fun moreRecipesCardOpensThatRecipe() {
        val activity = open(6)
        val card = row(activity, 6).findViewById<View>(R.id.cardView2)
        val title = card.findViewById<TextView>(R.id.textTitle2).text.toString()
        card.performClick()
        idle()
        // The same activity rebinds with the card's recipe instead of starting another screen.
        assertEquals(title, row(activity, 0).findViewById<TextView>(R.id.textTitle).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // the cards are bound before their ratings arrive
    fun moreRecipesCardsShowTheirRatingsAfterACardIsOpened() {
        val posts = FirebaseDatabase.getInstance().reference.child("posts").child("user-posts")
        // Every recipe gets two four-star reviews, so each card's rating count reads 2.
        for (n in 0 until 100) posts.child("%06d".format(n)).setValue(mapOf("u1" to mapOf("starCount" to 4), "u2" to mapOf("starCount" to 4)))
        val activity = open(6)
        row(activity, 6).findViewById<View>(R.id.cardView).performClick()
        idle()
        val cards = AppStart.texts(row(activity, 6))
        // Clears the posts before asserting, so a failure still leaves the database empty for
        // later tests.
        posts.setValue(null)
        // Four cards each show a count of 2, so ratings that arrive after the open still reach the
        // cards.
        assertEquals(cards.toString(), 4, cards.count { it == "2" })
    }

    @Test
    fun openedCardIgnoresReviewsOfThePreviousRecipe() {
        val activity = open(10)
        val first = activity.moreRecipes[0] != 10 // cardView shows moreRecipes[0], cardView2 moreRecipes[2]
        // If the first card shows recipe 10 itself, the third card is used instead, so the click
        // always moves to another recipe.
        val title = HomeActivity.recipes[activity.moreRecipes[if (first) 0 else 2]].title
        row(activity, 6).findViewById<View>(if (first) R.id.cardView else R.id.cardView2).performClick()
        idle()
        val review = mapOf("uid" to "u1", "author" to "Bob", "body" to "Best stew ever", "starCount" to 5)
        // A review added to recipe 10 after leaving it must not appear in the header of the recipe
        // now shown.
        FirebaseDatabase.getInstance().reference.updateChildren(mapOf("posts/user-posts/000010/u1" to review))
        idle()
        val header = AppStart.texts(row(activity, 0))
        assertTrue(header.toString(), title in header && "Best stew ever" !in header)
    }

    @Test
    fun nutritionWithoutWeightShowsNoPortions() {
        val r = RecipeRepository(app).loadRecipes()[0]
        // The same recipe with a four-field kcal string, lacking the fifth field of the shipped
        // "12/5/2/101/600".
        val activity = open(Recipe(r.title, r.category, r.ingredients, r.direction, r.number, r.meal, r.newFlag,
            r.author, "12/5/2/101", r.mark, r.feeds, r.uid, r.numArray))
        // Without that field, the portion layout is hidden.
        assertEquals(View.GONE, row(activity, 0).findViewById<View>(R.id.portionLayout).visibility)
    }

    @Test
    fun moreRecipesHeartsAndMainHeartKeepEachOthersFavourites() {
        val activity = open(6)
        // A fixed list, so the footer hearts refer to known recipes 20 and 22.
        activity.moreRecipes = arrayListOf(20, 21, 22, 23)
        // Rebinds the footer row so its cards pick up the new list.
        activity.findViewById<RecyclerView>(R.id.recycle).adapter!!.notifyItemChanged(6)
        val prefs = app.getSharedPreferences("myfavoritesnew", 0)
        row(activity, 6).findViewById<View>(R.id.buttonFavor).performClick()
        row(activity, 0).findViewById<View>(R.id.buttonFavor).performClick()
        // Hearts append in click order: the footer card's 20 first, then the main heart's 6, and
        // neither overwrites the other.
        assertEquals("000020000006", prefs.getString("numbers", null))
        row(activity, 6).findViewById<View>(R.id.buttonFavor2).performClick()
        // buttonFavor2 belongs to the card for moreRecipes[2], recipe 22.
        assertEquals("000020000006000022", prefs.getString("numbers", null))
    }

    @Test
    fun closedScreenLeavesNoDatabaseListeners() {
        signIn("listeners@example.org")
        val before = AppStart.listeners()
        // Built directly rather than through open, so the controller is at hand to destroy the
        // screen.
        val intent = Intent(app, RecipeActivity::class.java).putExtra("numRecipe", arrayListOf(RecipeRepository(app).loadRecipes()[6]))
        val controller = Robolectric.buildActivity(RecipeActivity::class.java, intent).setup()
        idle()
        row(controller.get(), 6).findViewById<View>(R.id.cardView).performClick()
        idle()
        // After destruction, the listener count must return to its value from before the screen
        // opened, including any listeners the opened card added.
        controller.pause().stop().destroy()
        assertEquals(before, AppStart.listeners())
    }

    private fun calendarEvent(): String {
        // The calendar insert must be the next started activity, so any earlier one has to be
        // cleared first.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        return intent.getStringExtra(CalendarContract.Events.TITLE)!!
    }

    companion object {
        /**
         * Advances the main looper by 100 ms, so posted work and callbacks run before the caller
         * checks anything.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Opened as HomeActivity.openRecipe(index) opens it
        fun open(index: Int): RecipeActivity {
            val app = RuntimeEnvironment.getApplication()
            if (HomeActivity.recipes.isEmpty()) HomeActivity.recipes = RecipeRepository(app).loadRecipes()
            return open(HomeActivity.recipes[index])
        }

        fun open(recipe: Recipe): RecipeActivity {
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, RecipeActivity::class.java)
            // The recipe travels as a one-element list under "numRecipe".
            intent.putExtra("numRecipe", arrayListOf(recipe))
            val activity = Robolectric.buildActivity(RecipeActivity::class.java, intent).setup().get()
            idle()
            return activity
        }

        // The row at an adapter position, scrolled into view: 0 header, 1..n ingredients, n+1 "add all", n+2 footer
        fun row(activity: RecipeActivity, position: Int): View {
            val list = activity.findViewById<RecyclerView>(R.id.recycle)
            // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
            // scrolled to and the looper idled first.
            list.scrollToPosition(position)
            idle()
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        fun signIn(email: String): String {
            // Creating the user also signs it in, so currentUser is set after idling.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
            idle()
            return FirebaseAuth.getInstance().currentUser!!.uid
        }

        /**
         * Returns the value at the path once the looper is idled; it is null if nothing is stored
         * or the read is cancelled.
         */
        fun stored(path: String): Any? {
            var value: Any? = null
            FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
            idle()
            return value
        }
    }
}
