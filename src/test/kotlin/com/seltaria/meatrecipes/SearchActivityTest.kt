/*
 * Robolectric tests of the search screen, which is opened by the home screen's search menu item,
 * taken as the next started intent and set up with the main looper idled. Each check compares the
 * titles the result list shows with a filter over HomeActivity.recipes, whether the query is typed
 * into the search field or delivered as an ACTION_SEARCH intent through newIntent. A third test
 * checks that the list ends where the fallback banner begins.
 */
package com.seltaria.meatrecipes

import account.Recipe
import android.app.SearchManager
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dil.meat_recipe.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs posted main-thread work, such as filtering after a text change, before the test reads
     * the views.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSearch(): ActivityController<SearchActivity> {
        val home = AppStart.launch(null)
        shadowOf(home).clickMenuItem(R.id.action_search)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * Reads every adapter position but the last, so the adapter holds one row beyond the results;
     * with the 20 rice matches, itemCount is 21 and positions 0 to 19 are read.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount - 1).map {
        // A holder exists only for a laid-out row, and findViewHolderForAdapterPosition returns
        // null otherwise, so each position is scrolled to first.
        list.scrollToPosition(it)
        idle()
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.recipeTitle).text.toString()
    }

    @Test
    fun typedQueryFiltersByTitleAndIngredientsSortsAndOpens() {
        val search = openSearch().get()
        search.findViewById<EditText>(R.id.search_src_text).setText("rice")
        idle()
        val list = search.findViewById<RecyclerView>(R.id.recipeListFind)
        // The expected matches are found case-insensitively in the title and ingredients joined
        // into one string, and they keep the order of HomeActivity.recipes.
        val rice = HomeActivity.recipes.filter { "rice" in (it.title + it.ingredients).lowercase() }.map { it.title }
        assertEquals(20, rice.size)
        assertEquals(rice, titles(list))
        // Spinner entry 2 must sort the results alphabetically by title, as the comparison with
        // rice.sorted() shows.
        search.findViewById<Spinner>(R.id.spinner).setSelection(2)
        idle()
        assertEquals(rice.sorted(), titles(list))
        list.scrollToPosition(0)
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RecipeActivity::class.java.name, started.component!!.className)
        // The opened recipe travels as a one-item ArrayList under numRecipe and must be the first
        // of the sorted results.
        assertEquals(rice.sorted()[0], ((started.getSerializableExtra("numRecipe") as ArrayList<*>).single() as Recipe).title)
    }

    @Test
    fun systemSearchQueryArrivesThroughNewIntent() {
        val controller = openSearch()
        // newIntent delivers the query to the screen that is already running instead of starting a
        // new one.
        controller.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pilaf"))
        idle()
        val search = controller.get()
        assertEquals("pilaf", search.findViewById<EditText>(R.id.search_src_text).text.toString())
        // Unlike the typed query, this expectation is case-sensitive and checks titles only.
        assertEquals(HomeActivity.recipes.filter { "pilaf" in it.title }.map { it.title },
            titles(search.findViewById(R.id.recipeListFind)))
    }

    @Test
    fun resultsEndAboveTheFallbackBanner() {
        val search = openSearch().get()
        // maxAdView is the screen's fallback banner; the list's bottom edge must meet the banner's
        // top edge exactly.
        assertEquals(search.maxAdView!!.top, search.findViewById<RecyclerView>(R.id.recipeListFind).bottom)
    }
}
