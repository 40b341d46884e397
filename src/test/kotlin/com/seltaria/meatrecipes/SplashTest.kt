/*
 * Robolectric tests of the splash screen's start-up choices. A view link or an r extra picks the
 * recipe to open, ratings stored under posts/user-posts decide the recipe of the day in a ru
 * locale, and an update file must be copied into the app folder. Tests seed ratings through the
 * posts reference, and tearDown restores the default locale, clears every rating and deletes the
 * update file and its copy. openedRecipe reads the number of the first Recipe in the numRecipe
 * list of the next started intent.
 */
package com.seltaria.meatrecipes

import account.Recipe
import android.content.Intent
import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    private val posts = FirebaseDatabase.getInstance().reference.child("posts").child("user-posts")
    private val locale = Locale.getDefault()
    private val update = File("storage/meat-recipes/update/recipes_update.json")
    private val copy = File("data/data/dil.meat_recipe/recipes_update.json")

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        posts.setValue(null)
        update.delete()
        copy.delete()
    }

    /**
     * data turns the intent into an ACTION_VIEW link and push adds the recipe number as extra r;
     * either, both or neither may be set.
     */
    private fun splash(data: String? = null, push: String? = null) =
        Intent(app, SplashScreenActivity::class.java).apply {
            if (data != null) { action = Intent.ACTION_VIEW; this.data = Uri.parse(data) }
            if (push != null) putExtra("r", push)
        }

    @Suppress("UNCHECKED_CAST")
    private fun openedRecipe() =
        (shadowOf(app).nextStartedActivity.getSerializableExtra("numRecipe") as ArrayList<Recipe>)[0].number

    @Test
    fun linkAndPushOpenTheirRecipe() {
        // The recipe000007.html page in the link must open recipe 7.
        AppStart.launch(null, splash(data = "http://localhost/meat-recipes/recipe000007.html"))
        assertEquals(7, openedRecipe())
        // The r extra carries the zero-padded number, so 000042 opens recipe 42.
        AppStart.launch(null, splash(push = "000042"))
        assertEquals(42, openedRecipe())
    }

    @Test
    fun recipeOfTheDayIsAWellRatedOneInTheseLocales() {
        Locale.setDefault(Locale("ru"))
        // Recipes 000000 to 000099 each get two 5-star ratings, so each of them averages 5.
        for (n in 0 until 100) {
            val key = n.toString().padStart(6, '0')
            for (uid in listOf("u1", "u2")) posts.child(key).child(uid).child("starCount").setValue(5)
        }
        val home = AppStart.launch(null)
        val day = home.intent.getIntExtra("dayRecipe", -1)
        // -1 means dayRecipe was missing from the home intent, and it fails the range check.
        assertTrue(day in 0 until 100)
        assertTrue(AppStart.texts(home.window.decorView).contains(HomeActivity.recipes[day].title))
    }

    @Test
    fun lowRatedTriesStillUpdateTheRecipes() {
        Locale.setDefault(Locale("ru"))
        // Each recipe from 0 to 99 gets ratings of 3, 2 and 4, an average of 3, and the update
        // must still be applied at that rating.
        for (n in 0 until 100) for ((uid, stars) in listOf("u1" to 3, "u2" to 2, "u3" to 4))
            posts.child("%06d".format(n)).child(uid).child("starCount").setValue(stars)
        update.parentFile!!.mkdirs()
        // A one-recipe update file whose text must reappear unchanged in the copy in the app
        // folder after launch.
        update.writeText("""{"Recipes":[{"title":"Rabbit pie","number":100,"category":3}]}""")
        AppStart.launch(null)
        assertEquals(update.readText(), copy.readText())
    }
}
