/*
 * Checks HomeActivity's tabs and drawer after a launch through AppStart. Each of the three tabs
 * puts its own fragment into the container, and the home list's daily recipe survives a trip
 * through the other tabs. Opening the drawer while signed out shows RegistrationFragment. idle
 * advances the main looper by a full second, so fragment transactions and animations settle before
 * each check.
 */
package com.seltaria.meatrecipes

import account.FavoritesFragment
import account.HomeFragment
import account.RegistrationFragment
import account.ShoppingFragment
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import dil.meat_recipe.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun tabsSwitchScreensAndDrawerShowsRegistrationWhenSignedOut() {
        val home = AppStart.launch(null) as HomeActivity
        fun shown() = home.supportFragmentManager.findFragmentById(R.id.container)
        // Scrolls row 1 into view and reads its title, the recipe shown as the daily one.
        fun daily() = home.findViewById<RecyclerView>(R.id.recycleView).also { it.scrollToPosition(1); idle() }
            .findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.textTitle).text.toString()
        val day = daily() // drawn at random outside the splash's locales
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        idle()
        assertTrue(shown() is FavoritesFragment)
        tabs.getTabAt(2)!!.select()
        idle()
        assertTrue(shown() is ShoppingFragment)
        tabs.getTabAt(0)!!.select()
        idle()
        assertTrue(shown() is HomeFragment)
        // Returning to the home tab must not draw a different daily recipe.
        assertEquals(day, daily())

        // single finds the drawer toggle and also fails unless the toolbar has exactly one
        // ImageButton child.
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        idle()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.computeScroll() // the slide settles in a drawn frame, and Robolectric draws none
        idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // While signed out, the drawer container holds the registration form.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.drawerContainer) is RegistrationFragment)
    }
}
