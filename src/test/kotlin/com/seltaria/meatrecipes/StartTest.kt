/*
 * Launching through AppStart must land on HomeActivity with at least 100 shipped recipes loaded
 * and at least one of their titles shown.
 */
package com.seltaria.meatrecipes

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startReachesHomeWithShippedRecipes() {
        val home = AppStart.launch(null)
        assertTrue(home is HomeActivity)
        assertTrue(HomeActivity.recipes.size >= 100)
        val texts = AppStart.texts(home.window.decorView)
        assertTrue(texts.toString(), HomeActivity.recipes.any { it.title in texts })
    }
}
