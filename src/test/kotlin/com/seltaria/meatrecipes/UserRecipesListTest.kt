/*
 * Robolectric tests of one user's recipe list for uid a1b2c3d4e5f6. The screen must show the
 * author's photo loaded from Users/<uid>/photoUrl and that user's recipes with the average and
 * count of ratings stored under posts/user-posts, and a tapped row opens RecipeActivity. tearDown
 * clears recipe 000012's reviews and the user's record. The listener test compares
 * AppStart.listeners() before and after a full lifecycle.
 */
package com.seltaria.meatrecipes

import account.Recipe
import account.RecipeRepository
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import dil.meat_recipe.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserRecipesListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = FirebaseDatabase.getInstance().reference
    private val reviews = database.child("posts").child("user-posts").child("000012")
    private val photo = database.child("Users").child("a1b2c3d4e5f6")

    @After
    fun tearDown() {
        reviews.setValue(null)
        photo.setValue(null)
    }

    @Test
    fun authorsRecipesWithRatingsAndPhotoOpenARecipe() {
        val file = File("data/data/dil.meat_recipe/anna.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The photo url is a local file path to the 8x8 PNG written above, so loading it needs no
        // network.
        photo.child("photoUrl").setValue(file.absolutePath)
        // Ratings of 5 and 4 give recipe 000012 an average of 4.5 over 2 ratings, the texts
        // checked below.
        reviews.setValue(mapOf("u1" to mapOf("starCount" to 5), "u2" to mapOf("starCount" to 4)))
        // RecipeActivity's author name starts it; the app has loaded the recipes by then
        HomeActivity.recipes = RecipeRepository(app).loadRecipes()
        val intent = Intent(app, UserRecipesListActivity::class.java).putExtra("userUid", "a1b2c3d4e5f6")
        val activity = Robolectric.buildActivity(UserRecipesListActivity::class.java, intent).setup().get()
        val userPhoto = activity.findViewById<ImageView>(R.id.userPhoto)
        // The photo arrives asynchronously, so the loop checks up to 40 times, each round sleeping
        // 50 ms of real time and advancing the looper 50 ms, about 2 s at most.
        for (step in 1..40) {
            if (userPhoto.drawable is BitmapDrawable) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(userPhoto.drawable is BitmapDrawable)

        // The user's recipes in HomeActivity.recipes order; the first two titles must be on
        // screen.
        val anna = HomeActivity.recipes.filter { it.uid == "a1b2c3d4e5f6" }
        val texts = AppStart.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Chef Anna", anna[0].title, anna[1].title, "4.5", "2")))
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        // Row 1 must open recipe number 12, the recipe rated above.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(RecipeActivity::class.java.name, opened.component!!.className)
        assertEquals(12, (opened.getSerializableExtra("numRecipe") as ArrayList<*>).filterIsInstance<Recipe>().single().number)
    }

    @Test
    fun ratingListenersEndWithTheScreen() {
        // Loaded before launch so the recipes the screen lists are present in
        // HomeActivity.recipes.
        HomeActivity.recipes = RecipeRepository(app).loadRecipes()
        val before = AppStart.listeners()
        val intent = Intent(app, UserRecipesListActivity::class.java).putExtra("userUid", "a1b2c3d4e5f6")
        Robolectric.buildActivity(UserRecipesListActivity::class.java, intent).setup().pause().stop().destroy()
        // Runs work posted during the lifecycle steps before the listeners are counted again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, AppStart.listeners())
    }
}
