/*
 * Shows recipes from the shared HomeActivity.recipes list, optionally limited to one category or
 * meal code passed in the "numCategory" extra. The user can narrow the list with the toolbar
 * search and reorder it with a spinner. onCreate builds the list of row maps (title, number
 * string, index) once. Each query change rebuilds it in filterRecipes, which then reapplies the
 * spinner's current sort. Every sort helper refills the same list object the adapter holds, so
 * notifyDataSetChanged is enough to refresh. A banner ad is added unless preferences hold a
 * premium value or a reward under a day old, and tapping a row opens RecipeActivity with that
 * Recipe.
 */
package com.seltaria.meatrecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.joooonho.SelectableRoundedImageView

import dil.meat_recipe.R

import account.ImageLoader
import account.Recipe
import account.RecipeRepository

import java.util.Locale
import java.util.concurrent.TimeUnit

class SearchActivity : AppCompatActivity() {
    var adView: AdView? = null
    var maxAdView: MaxAdView? = null
    /**
     * Rows shown on screen. This exact instance is handed to RecipeAdapter in setupRecyclerView,
     * so after that it must only be cleared and refilled, not reassigned.
     */
    private lateinit var recipes: ArrayList<HashMap<String, Any>>
    private lateinit var context: Context
    private lateinit var foodList: RecyclerView
    private lateinit var adapter: RecipeAdapter
    private lateinit var settings: SharedPreferences
    /**
     * Empty means no filter. Otherwise it is compared as a string with the meal code (when meal >=
     * 99) or the category: "101" keeps a recipe with meal 101, and "2" keeps one with category 2.
     */
    private var categoryFilter = ""

    /**
     * The sorted result is copied out before clear(), because sortedWith returns a new list. The
     * adapter's reference to recipes therefore stays valid.
     */
    private fun sortByAlphabetReverse() {
        val recipeByAlphaReverse = arrayListOf<HashMap<String, Any>>()
        recipeByAlphaReverse.addAll(recipes.sortedWith(TitleDescComparator()))
        recipes.clear()
        recipes.addAll(recipeByAlphaReverse)
        adapter.notifyDataSetChanged()
    }

    private fun sortNewFirst() {
        val recipeNewFirst = arrayListOf<HashMap<String, Any>>()
        recipeNewFirst.addAll(recipes.sortedWith(NumberDescComparator()))
        recipes.clear()
        recipes.addAll(recipeNewFirst)
        adapter.notifyDataSetChanged()
    }

    private fun sortOldFirst() {
        val recipeOldFirst = arrayListOf<HashMap<String, Any>>()
        recipeOldFirst.addAll(recipes.sortedWith(NumberAscComparator()))
        recipes.clear()
        recipes.addAll(recipeOldFirst)
        adapter.notifyDataSetChanged()
    }

    // A reward is valid for one day from the stored timestamp
    private fun hasValidReward(): Boolean {
        // Reads premiumKey from the separate "reward" preferences file, not the "premium" file
        // used by isAdsHidden. The value is treated as a timestamp in epoch milliseconds.
        var numberChange: String? = ""
        val currentTimeMillis = System.currentTimeMillis()
        val rewardSharedPref = this.getSharedPreferences("reward", Context.MODE_PRIVATE)
        if (rewardSharedPref.contains(premiumKey)) numberChange = rewardSharedPref.getString(premiumKey, "")
        // Values shorter than two characters count as no reward, and the && keeps toLong from
        // running on them. Example: a stored time one hour ago gives a difference of 3,600,000,
        // which is below 86,400,000, so the result is true.
        return numberChange!!.length > 1 && currentTimeMillis - numberChange.toLong() < TimeUnit.DAYS.toMillis(1)
    }

    private lateinit var spinner: Spinner
    /**
     * Keys of each row map. numberKey holds recipe.number as a string for image loading, and
     * numArrayKey holds numArray, which openRecipe uses as an index into HomeActivity.recipes.
     */
    private var numberKey = "NUMBER"
    @Suppress("PrivatePropertyName")
    private val titleKey = "TITLE"
    @Suppress("PrivatePropertyName")
    private val numArrayKey = "NUMARRAY"
    @Suppress("PrivatePropertyName")
    private val prefsName = "premium"
    @Suppress("PrivatePropertyName")
    private val premiumKey = "numbers"
    private lateinit var searchView: SearchView

    /**
     * The adaptive banner width is given in dp, so the screen width in pixels is divided by
     * density. Example: 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private fun buildAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels.toFloat()

        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * The AdView is added to mainLayout before it is sized and loaded. Nothing is created when
     * isAdsHidden is true. SearchBannerAdListener receives the layout and the activity.
     */
    private fun setupBannerAd() {
        if (isAdsHidden()) return
        val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
        adView = AdView(this@SearchActivity)
        adView?.id = View.generateViewId()

        if (mainLayout != null) {
            mainLayout.addView(adView)
            adView?.adUnitId = getString(R.string.banner_search)
            adView?.adSize = buildAdSize()
            val adRequest = AdRequest.Builder()
                .build()
            adView?.loadAd(adRequest)
            adView?.adListener = SearchBannerAdListener(mainLayout, this)
        }
    }

    /**
     * Must run after recipes is assigned, because the adapter keeps that list rather than a copy.
     */
    private fun setupRecyclerView() {
        foodList.setHasFixedSize(true)
        foodList.layoutManager = LinearLayoutManager(context)
        adapter = RecipeAdapter(recipes)
        foodList.adapter = adapter
    }

    /**
     * Any non-empty value under premiumKey in the "premium" file hides ads. When that value is
     * missing or empty, a reward from hasValidReward counts instead. As a side effect, the
     * settings field is assigned here.
     */
    private fun isAdsHidden(): Boolean {
        settings = getSharedPreferences(prefsName, 0)
        var numberChange: String? = ""
        if(settings.contains(premiumKey)) numberChange = settings.getString(premiumKey, "")
        if(numberChange!!.isEmpty()) {
            if (hasValidReward()) numberChange = "1"
        }
        return numberChange.isNotEmpty()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // "0" to "4" select category titles and "100" to "103" select meal titles; these are the
        // same codes the filters compare against. Any other value, including the empty default,
        // shows the general search title.
        when (categoryFilter) {
            "0" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textCategory1))
            "1" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textCategory2))
            "2" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textCategory3))
            "3" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textCategory4))
            "4" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textCategory5))
            "100" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textBreakfast))
            "101" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textSupper))
            "102" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textLunch))
            "103" -> toolbar.title = String.format(getString(R.string.textSearchBy), getString(R.string.textDinner))
            else -> toolbar.title = getString(R.string.generalSearch)
        }
        toolbar.setTitleTextAppearance(context, R.style.OpenSansTextAppearance)
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.tintForToolbar))
        setSupportActionBar(findViewById(R.id.searchView))
    }

    private fun sortByAlphabet() {
        val recipeByAlpha = arrayListOf<HashMap<String, Any>>()
        recipeByAlpha.addAll(recipes.sortedWith(TitleAscComparator()))
        recipes.clear()
        recipes.addAll(recipeByAlpha)
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // categoryFilter is read first because setupToolbar and the filter loop below both depend
        // on it.
        if (intent != null) {
            intent.getStringExtra("numCategory")?.apply {
                categoryFilter = this
            }
        }
        foodList = findViewById(R.id.recipeListFind)
        setupBannerAd()
        // setupToolbar and the adapter use this field, so it is set before them. setupBannerAd
        // runs earlier and does not read it.
        context = this
        setupToolbar()
        recipes = arrayListOf()
        // When the shared list has not been filled, it is loaded here and stored back on
        // HomeActivity, so filterRecipes and openRecipe can read it later.
        if (HomeActivity.recipes == null) {
            val recipeRepository = RecipeRepository(context)
            HomeActivity.recipes = recipeRepository.loadRecipes()
        }
        val list = HomeActivity.recipes
        if(list != null) {
            val count = list.count()

            val filtering = categoryFilter.isNotEmpty()
            for (i in 0 until count) {
                val recipe = list[i]

                if (filtering) {
                    // && binds tighter than ||, so a recipe passes if its meal code (only when it
                    // is 99 or above) or its category equals the filter. Example: meal 0 with
                    // category 3 passes "3", and meal 102 passes "102".
                    if (!(recipe.meal >= 99 && recipe.meal.toString() == categoryFilter
                                || recipe.category.toString() == categoryFilter)) continue
                }

                val recipeMap = hashMapOf<String, Any>()
                recipeMap[titleKey] = recipe.title
                recipeMap[numberKey] = recipe.number.toString()
                recipeMap[numArrayKey] = recipe.numArray
                recipes.add(recipeMap)
            }
        }
        // Until a sort runs, rows keep the order of HomeActivity.recipes.
        setupRecyclerView()
        val widthWindow = resources.displayMetrics.widthPixels
        // Item order defines the spinner positions that the when blocks below and in filterRecipes
        // map to sorts, so all three must stay in step.
        val items = arrayOf(getString(R.string.textOldFirst), getString(R.string.textNewFirst), getString(R.string.textByAlphabet), getString(R.string.textAlphabetReverse))
        spinner = findViewById(R.id.spinner)
        // The dropdown spans the full screen width in pixels.
        spinner.dropDownWidth = widthWindow
        val adapter = ArrayAdapter(context, R.layout.spinner_item_top, R.id.textItem, items)
        adapter.setDropDownViewResource(R.layout.spinner_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> sortOldFirst()
                    1 -> sortNewFirst()
                    2 -> sortByAlphabet()
                    3 -> sortByAlphabetReverse()
                    else -> print("11")
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The search item is expanded at once, so the screen opens with the query field active.
        menuInflater.inflate(R.menu.for_kcal, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val menuItem = menu.findItem(R.id.action_search)
        if (menuItem != null) {
            menuItem.expandActionView()
            // The action view must be the androidx SearchView, or this cast throws.
            searchView = menuItem.actionView as SearchView
            searchView.setIconifiedByDefault(true)
            searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteBackgroundMain))

            // search_src_text and search_plate are SearchView's own inner views, looked up to
            // restyle the text field and its background.
            val searchAutoComplete =
                searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            searchAutoComplete.setHintTextColor(ContextCompat.getColor(context, R.color.text30))
            searchAutoComplete.setTextColor(ContextCompat.getColor(context, R.color.text87))
            searchAutoComplete.textSize = 16f
            searchView.queryHint = getText(R.string.findText2)

            val searchPlate = searchView.findViewById<View>(R.id.search_plate)
            searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteBackgroundMain))

            searchView.setMaxWidth(Int.MAX_VALUE)
            searchAutoComplete.typeface = ResourcesCompat.getFont(context, R.font.open_sans)

            menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // Collapsing the search closes the screen
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    // Returning false suppresses the collapse, since the screen is closing anyway.
                    onBackPressed()
                    return false
                }

                // This listener is attached after expandActionView, so the initial expansion is
                // not blocked by this false. Later expand attempts are suppressed.
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return false
                }
            })

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Each keystroke rebuilds rows from the full source list rather than narrowing
                    // the current rows, so deleting characters brings matches back.
                    filterRecipes(newText)
                    adapter.notifyDataSetChanged()
                    return false
                }
            })

            // Links the view to this activity's searchable configuration. A submitted search then
            // arrives as an ACTION_SEARCH intent in onNewIntent.
            searchView.setSearchableInfo(
                searchManager.getSearchableInfo(componentName)
            )
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // Setting the query with submit false fires onQueryTextChange, which refilters the
            // list.
            searchView.setQuery(query, false)
        }
    }

    /**
     * An empty findText keeps every recipe, because contains("") is true. This restores the full
     * list, limited only by categoryFilter.
     */
    fun filterRecipes(findText: String) {
        recipes.clear()
        val list = HomeActivity.recipes

        if(list != null) {
            val count = list.count()
            val filtering = categoryFilter.isNotEmpty()

            for (i in 0 until count) {
                val recipe = list[i]

                // Both sides are lowercased with Locale.ROOT, so matching ignores case the same
                // way on every device locale.
                val searchString = findText.lowercase(Locale.ROOT)

                // Matches against the title followed by the ingredients
                val title = recipe.title.lowercase(Locale.ROOT)
                val ingredients = recipe.ingredients.lowercase(Locale.ROOT)
                // No separator is inserted, so a match can span the join: title "beef" with
                // ingredients "onion" gives "beefonion", which contains "fon".
                val titleAndIngredients = title + ingredients

                if (filtering) {
                    if (titleAndIngredients.contains(searchString)) {
                        if (!(recipe.meal >= 99 && recipe.meal.toString() == categoryFilter
                                    || recipe.category.toString() == categoryFilter)) continue
                    } else continue

                    val recipeMap = hashMapOf<String, Any>()
                    recipeMap[titleKey] = recipe.title
                    recipeMap[numberKey] = recipe.number.toString()
                    recipeMap[numArrayKey] = recipe.numArray
                    recipes.add(recipeMap)
                } else {
                    if (titleAndIngredients.contains(searchString)) {
                        val recipeMap = hashMapOf<String, Any>()
                        recipeMap[titleKey] = recipe.title
                        recipeMap[numberKey] = recipe.number.toString()
                        recipeMap[numArrayKey] = recipe.numArray
                        recipes.add(recipeMap)
                    } else continue
                }
            }
        }
        // The current spinner order is reapplied. Each sort helper also calls
        // notifyDataSetChanged.
        when (spinner.selectedItemPosition) {
            0 -> sortOldFirst()
            1 -> sortNewFirst()
            2 -> sortByAlphabet()
            3 -> sortByAlphabetReverse()
            else -> print("11")
        }
    }

    /**
     * Uses the activity's recipes list plus one footer row at the end. Example: 3 rows give an
     * item count of 4, and position 3 is the footer. An empty list shows only the footer.
     */
    inner class RecipeAdapter(private val recipes: ArrayList<HashMap<String, Any>>?) : RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {
        // The extra last row uses the transparent footer layout
        private val footerType = 1

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // The footer position equals size, so it gets no image, title or click handler.
            if (position < recipes!!.size) {
                // The recipe number string is what ImageLoader uses to choose the image.
                ImageLoader().loadRecipeImage(recipes[position][numberKey].toString(), holder.imageView!!, context)
                holder.titleView!!.text = recipes[position][titleKey] as CharSequence?
                holder.itemView.setOnClickListener { view -> openRecipe(position, this@SearchActivity, view)}
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            var view: View

            view = if (viewType == footerType) {
                LayoutInflater.from(parent.context).inflate(R.layout.transparent_footer, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.item_for_search, parent, false)
            }
            return RecipeViewHolder(view, viewType)
        }

        override fun getItemCount(): Int {
            if (recipes == null) return 0
            return if (recipes.size != 0) recipes.size + 1
            else 1
        }

        override fun getItemViewType(position: Int): Int {
            // Only the position just past the data is the footer (type 1). Every other position
            // gets the default type 0.
            return if (position == recipes!!.size) footerType else super.getItemViewType(position)
        }

        /**
         * Footer holders leave both views null. onBindViewHolder never dereferences them for the
         * footer position.
         */
        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            var titleView: TextView? = null
            var imageView: SelectableRoundedImageView? = null

            init {
                if (viewType != footerType) {
                    titleView = itemView.findViewById(R.id.recipeTitle)
                    imageView = itemView.findViewById(R.id.recipeImage)
                }
            }
        }
    }

    /**
     * numArray is used as an index into HomeActivity.recipes, not into the filtered rows. The
     * single Recipe is wrapped in an ArrayList and passed through putExtra's Serializable
     * overload. Positions at or past the row count, such as the footer, do nothing.
     */
    private fun openRecipe(position: Int, activity: SearchActivity, view: View) {
        if (position < activity.recipes.size) {
            val intent = Intent(activity, RecipeActivity::class.java)
            val oneRecipe = arrayListOf<Recipe>()
            val allRecipes = HomeActivity.recipes ?: arrayListOf()
            val numRecipe = activity.recipes[position][numArrayKey] as Int

            oneRecipe.add(allRecipes[numRecipe])
            intent.putExtra("numRecipe", oneRecipe)
            activity.startActivity(intent)
        }
    }
}
