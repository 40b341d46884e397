/*
 * Runs the app's main screen: a toolbar whose navigation button opens an account drawer, a
 * three-tab bar that swaps fragments in one container, and a bottom banner ad. The banner is shown
 * only to users who are neither premium nor inside a reward window. onCreate loads the shared
 * recipe list once, then sets up the toolbar and tabs, shows the home tab on a fresh start and may
 * open a recipe named by the launching intent. Fragments call the public open methods, which
 * either start another activity or push a page onto the back stack; the next tab change clears
 * that stack.
 */
package com.seltaria.meatrecipes

import account.AccountFragment
import account.CategoryFragment
import account.FavoritesFragment
import account.HomeFragment
import account.NewRecipesFragment
import account.Recipe
import account.RecipeRepository
import account.RegistrationFragment
import account.ShoppingFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.applovin.mediation.ads.MaxAdView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import dil.meat_recipe.R
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Filled by onCreate only while empty, so a process reads the repository once; openRecipe
         * indexes it by a recipe's numArray, and tests assign an empty list to force a reload.
         */
        var recipes: ArrayList<Recipe> = ArrayList()
        /**
         * Set by setupTabs and cleared by onDestroy; being static, it lets tests select tabs
         * without holding the activity.
         */
        var tabLayout: TabLayout? = null
    }

    var isBannerVisible = false
    var bannerHeight = 0
    var maxBanner: MaxAdView? = null
    var isOpenFavorites = false
    private val homeFragment = HomeFragment() //Shown again at each Home tab, so its recipe of the day stays

    //Method to check availability of bonus pro + 24 hours
    private fun isRewardActive(): Boolean {
        val preferences = getSharedPreferences("reward", Context.MODE_PRIVATE)
        var reward = if (preferences.contains("numbers"))
            preferences.getString("numbers", "")
        else
            ""
        // A stored value of one character or none counts as no reward; a longer one is read as a
        // start time in milliseconds. Example: a start of 1,000 stays active until the clock reads
        // 86,400,999, because the gap must stay strictly under 86,400,000.
        if (reward!!.length > 1) {
            val currentTime = System.currentTimeMillis()
            val timestamp = reward.toLong()
            val twentyFourHours = TimeUnit.DAYS.toMillis(1)

            return (currentTime - timestamp) < twentyFourHours
        }
        return false
    }

    //Method to check the availability of premium version
    private fun isPremium(): Boolean{
        val preferences = getSharedPreferences("premium",Context.MODE_PRIVATE)
        var premium = if (preferences.contains("numbers"))
            preferences.getString("numbers", "")
        else
            ""
        // An empty premium value still counts as premium while a reward is active, so the result
        // is true if either preference qualifies.
        if (premium!!.isEmpty()){
            if (isRewardActive())
                premium = "1"
        }
        return premium.isNotEmpty()
    }

    //MAX banner at the bottom; MaxBannerSizeListener shows it and lifts the tab layout above it
    private fun loadBannerAd() {
        // Premium users get no banner at all, so maxBanner stays null and the pause, resume and
        // destroy hooks do nothing.
        if (!(isPremium())) {
            val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
            maxBanner = MaxAdView(getString(R.string.appLovinBanner), this).apply {
                id = View.generateViewId()
                visibility = View.INVISIBLE
            }

            val height = resources.getDimensionPixelSize(R.dimen.banner_height)
            maxBanner?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

            mainLayout.addView(maxBanner)

            // The cast only works after addView, because ConstraintLayout replaces the FrameLayout
            // params set above with its own type while keeping width and height. The constraints
            // then pin the banner full width to the bottom edge.
            val params = maxBanner!!.layoutParams as ConstraintLayout.LayoutParams
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            // The listener is set before loadAd so it is in place when the first load finishes.
            maxBanner!!.setListener(MaxBannerSizeListener(this))
            maxBanner!!.loadAd()
        }
    }

    fun triggerShowBanners() {
        // Does nothing for premium users, whose banner was never made.
        maxBanner?.visibility = View.VISIBLE
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance) //Setting specific font to toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.tintForToolbar)) //Setting color of title

        val drawable = DrawerArrowDrawable(this)
        drawable.color = ContextCompat.getColor(this, R.color.tintForToolbar)
        toolbar.navigationIcon = drawable
        setSupportActionBar(toolbar)

        //The navigation button opens the account panel
        toolbar.setNavigationOnClickListener { openAccount() }
    }

    private fun setupTabs() {
        tabLayout = findViewById(R.id.tabLayout)
        // Reselecting the current tab also calls showTab, so tapping it again drops any page
        // pushed over it and shows the tab's root.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) { showTab(tab.position) }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) { showTab(tab.position) }
        })
    }

    //Tabs: 0 home, 1 favorites, 2 shopping list
    private fun showTab(position: Int) {
        // Clearing the whole back stack first means pages pushed by showFragment never survive a
        // tab change, so Back from a tab root leaves the activity.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Favourites and shopping get new instances each time; any position other than 1 or 2
        // falls back to the one kept home fragment.
        val fragment = when (position) {
            1 -> FavoritesFragment()
            2 -> ShoppingFragment()
            else -> homeFragment
        }
        if (position == 0) {
            val bundle = Bundle()
            // The day number comes from the launching intent, 50 when the extra is absent, and is
            // set again on every home visit.
            bundle.putInt("numDay", intent.getIntExtra("dayRecipe", 50))
            fragment.arguments = bundle
        }
        // Not added to the back stack, so it replaces the tab root outright.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun showFragment(fragment: Fragment) {
        // Pushed onto the back stack so that Back, or the next showTab, returns to the tab
        // beneath.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        //The fragments read the recipes before they check them, so they are loaded first
        if (recipes.isEmpty())
            // A list that is already filled, by an earlier instance or a test, skips the
            // repository.
            recipes = RecipeRepository(this).loadRecipes()

        setupToolbar()
        setupTabs()
        //The account panel is made when it is opened, so the drawer is not opened by a swipe
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Only on a fresh start: after recreation the fragment manager restores the container, and
        // the linked recipe is not opened a second time.
        if (savedInstanceState == null) {
            showTab(0)
            //Recipe number from a link or a push, passed on by SplashScreenActivity
            val num = intent.getStringExtra("numOpenRecipe")?.toIntOrNull()
            // With no extra, or a value that is not a number, num is null and no recipe matches,
            // so nothing opens. A match opens by its position in the list, not by its number.
            recipes.find { it.number == num }?.let { openRecipe(it.numArray) }
        }

        // Ads Banner
        loadBannerAd()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            startActivity(Intent(this, SearchActivity::class.java)) //No numCategory: search in all recipes
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    //RecipeActivity (Arrays)####################################################################
    fun openRecipe(index:Int) {
        // The recipe travels as a one-element list under "numRecipe"; an index outside the list
        // throws.
        val intent = Intent(this, RecipeActivity::class.java)
        intent.putExtra("numRecipe", arrayListOf(recipes[index]))
        startActivity(intent)
    }

    fun openCategory(num: Int) {
        val fragment = CategoryFragment()
        val bundle = Bundle()
        bundle.putInt("numCategory", num)
        bundle.putBoolean("isVisible", true)
        fragment.arguments = bundle
        showFragment(fragment)
    }

    fun openNewRecipes() {
        showFragment(NewRecipesFragment())
    }

    fun openSendRecipe() {
        startActivity(Intent(this, SendRecipeActivity::class.java))
    }

    //Account panel: the account of the signed-in user, or the registration
    fun openAccount() {
        // The panel is chosen from the signed-in state at each opening, and replacing the drawer
        // container drops the previous panel.
        val fragment = if (FirebaseAuth.getInstance().currentUser != null) AccountFragment() else RegistrationFragment()
        supportFragmentManager.beginTransaction().replace(R.id.drawerContainer, fragment).commit()
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and does nothing else on that press.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START))
            closeDrawer()
        else
            super.onBackPressed() //Pops a fragment from the back stack, or leaves
    }

    override fun onDestroy() {
        maxBanner?.destroy()
        if (tabLayout === findViewById<TabLayout>(R.id.tabLayout)) tabLayout = null //unless a newer HomeActivity set its own
        super.onDestroy()
    }

    override fun onPause() {
        // Auto-refresh stops while paused and restarts in onResume; both calls do nothing when
        // there is no banner.
        maxBanner?.stopAutoRefresh()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        maxBanner?.startAutoRefresh()
    }
}
