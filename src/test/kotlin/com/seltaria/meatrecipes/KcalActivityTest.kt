/*
 * Opens KcalActivity the way a recipe does, from the calorie button in recipe 7's footer row. It
 * checks that the full table has 36 entries. It then checks that a search intent, delivered
 * through newIntent, narrows the list to the entries matching "beef", whatever their case, in
 * table order.
 */
package com.seltaria.meatrecipes

import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.idle
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.open
import com.seltaria.meatrecipes.RecipeActivityTest.Companion.row
import dil.meat_recipe.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KcalActivityTest {
    @Test
    fun calorieTableOpensFromRecipeAndSearchFiltersIt() {
        row(open(7), 6).findViewById<View>(R.id.buttonKcal).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Built from the intent the recipe screen started, so it gets the same extras.
        val controller = Robolectric.buildActivity(KcalActivity::class.java, intent).setup()
        idle()
        val list = controller.get().findViewById<RecyclerView>(R.id.kcalList)
        assertEquals(36, list.adapter!!.itemCount)
        // newIntent hands the query to the running activity, as a search does when the activity is
        // already on top.
        controller.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "beef"))
        idle()
        // Only laid-out children are read; all four matches fit on screen.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textName).text }
        assertEquals(listOf("Beef", "Beef liver", "Minced beef", "Beef tongue"), names)
    }
}
