/*
 * Robolectric tests of the review flow, run against recipes opened with the helpers imported from
 * RecipeActivityTest. Tapping add without a user must go to registration with a "Recipe" origin
 * extra. A signed-in user's review is stored under posts/user-posts/<six-digit recipe
 * number>/<uid>, then shows in the recipe's header row and on the feedback screen, where reporting
 * copies its body under Inappropriate. writeReview chains the add click, the next started
 * WriteReviewActivity and that screen's first toolbar item, idling the main looper after the
 * launch and after the send. Other tests compare AppStart.listeners() before and after a screen's
 * lifecycle to show no database listener outlives the screen.
 */
package com.seltaria.meatrecipes

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.FirebaseDatabase
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.idle
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.open
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.row
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.signIn
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.stored
import dil.meat_recipe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after each test, so no signed-in user carries into or out of a test;
     * the registration test depends on starting with no user.
     */
    @Before
    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    // Writes the body on the screen the recipe's add button opens, with the default five stars, and sends it
    private fun writeReview(recipe: RecipeActivity, body: String) {
        row(recipe, 0).findViewById<View>(R.id.addLayout).performClick()
        // The click only records an intent; the shadow application returns it as the next started
        // activity, and it is built into a real WriteReviewActivity here.
        val write = Robolectric.buildActivity(WriteReviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        write.findViewById<TextInputEditText>(R.id.textBody).setText(body)
        val menu = write.findViewById<Toolbar>(R.id.toolbar).menu
        // The send action is the toolbar menu's first item, triggered by its id; no star is
        // tapped, so the starCount of 5 checked later is the default.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        idle()
    }

    @Test
    fun writingReviewWithoutUserOpensRegistration() {
        // signOut has already run, so no user is signed in and the add click must route to
        // registration, not to the review screen.
        row(open(8), 0).findViewById<View>(R.id.addLayout).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, intent.component!!.className)
        assertEquals("Recipe", intent.getStringExtra("fromActivity"))
    }

    @Test
    fun reviewIsStoredRatedListedAndReported() {
        val uid = signIn("review@example.org")
        // The display name Ann set here is the review's author field checked below.
        FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Ann").build())
        val recipe = open(9)
        writeReview(recipe, "Tender and tasty")
        // Recipe 9 is keyed as 000009, and under it each review sits at the writer's uid.
        val review = stored("posts/user-posts/000009/$uid") as Map<*, *>
        assertEquals(listOf("Ann", "Tender and tasty", 5L), listOf(review["author"], review["body"], review["starCount"]))

        val header = AppStart.texts(row(recipe, 0))
        // One five-star review gives an average of 5.0, a count of (1) and Ratings: 1; the failure
        // message lists every text that was found.
        assertTrue(header.toString(), header.containsAll(listOf("5.0", "(1)", "Ratings: 1", "Tender and tasty")))
        row(recipe, 0).findViewById<View>(R.id.buttonReadAll).performClick()
        val feeds = Robolectric.buildActivity(FeedbacksActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val texts = AppStart.texts(feeds.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("5.0", "Ratings: 1", "Ann", "Tender and tasty")))
        // The first child of the feeds list is Ann's review; its inappropriate control must store
        // the review body at Inappropriate/000009/<uid>.
        feeds.findViewById<RecyclerView>(R.id.feedsRecycler).getChildAt(0).findViewById<View>(R.id.inappropriate).performClick()
        assertEquals("Tender and tasty", stored("Inappropriate/000009/$uid"))
    }

    @Test
    fun reviewOfAUserWithNoNameIsStored() {
        // This user gets no display name, so the write must still succeed without an author name.
        val uid = signIn("noname@example.org")
        writeReview(open(10), "Juicy")
        assertEquals("Juicy", (stored("posts/user-posts/000010/$uid") as Map<*, *>)["body"])
        // Removes the review so recipe 000010 has no review from this test in later tests.
        FirebaseDatabase.getInstance().reference.child("posts/user-posts/000010/$uid").setValue(null)
    }

    /**
     * Builds a feedback screen for recipe number num without running any lifecycle step, so each
     * caller chooses the steps.
     */
    private fun feeds(num: String) = Robolectric.buildActivity(FeedbacksActivity::class.java,
        Intent(app, FeedbacksActivity::class.java).putExtra("numRecipe", num).putExtra("titleRecipe", "Stew"))

    @Test
    fun feedsListenerEndsAfterAPauseWithoutStop() {
        val before = AppStart.listeners()
        // The extra pause and resume before the final stop and destroy must still leave the
        // listener count equal to the count taken before.
        feeds("000008").setup().pause().resume().pause().stop().destroy()
        assertEquals(before, AppStart.listeners())
    }

    @Test
    fun recipeWithoutReviewsKeepsTheAddReviewButton() {
        val controller = feeds("000008").setup()
        idle()
        // Recipe 000008 has no reviews here, yet the add layout must be visible; isShown is false
        // if the view or any parent is hidden, and a missing view also fails the check.
        assertTrue(controller.get().findViewById<View>(R.id.addLayout)?.isShown == true)
        controller.pause().stop().destroy()
    }

    @Test
    fun writeReviewListenerEndsWithTheScreen() {
        val before = AppStart.listeners()
        val intent = Intent(app, WriteReviewActivity::class.java).putExtra("numRecipe", "000008")
        // Only the recipe number is passed, and the screen runs its whole lifecycle without the
        // looper being idled.
        Robolectric.buildActivity(WriteReviewActivity::class.java, intent).setup().pause().stop().destroy()
        assertEquals(before, AppStart.listeners())
    }
}
