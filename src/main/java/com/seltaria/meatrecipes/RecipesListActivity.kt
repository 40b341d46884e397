/*
 * Shows the recipes whose category (numbers below 100) or sub-category (100 and above) matches the
 * number in the launching intent, taken from the shared HomeActivity.allRecipes list. A spinner
 * re-sorts the list, and each sort rebuilds the RecyclerView adapter and then re-attaches Firebase
 * Realtime Database listeners. Those listeners fill in each recipe's review count and average star
 * mark and refresh the matching row. Unless a stored access word or a reward time under a day old
 * is found, a banner ad is pinned to the bottom of the layout, and the list's footer row takes the
 * ad's height. The ad follows the activity's pause, resume and destroy calls, and onDestroy
 * detaches every database listener.
 */
package com.seltaria.meatrecipes

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import com.joooonho.SelectableRoundedImageView

import dil.meat_recipe.R

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class RecipesListActivity : AppCompatActivity() {
    private val prefsName = "premium"
    private val numbersKey = "numbers"
    /**
     * The filtered recipes. setupRecycler passes this same ArrayList to the adapter, so the sort
     * methods refill it in place rather than replacing it, and the adapter and rating listeners
     * keep seeing the current order.
     */
    private var recipes = ArrayList<Recipe>()
    private lateinit var adapter: RecipeAdapter
    /**
     * Below 100 it is matched against Recipe.category, from 100 up against Recipe.subCategory. It
     * also picks the toolbar title.
     */
    private var category = 0
    private lateinit var toolbar: Toolbar
    private var prefs: SharedPreferences? = null
    private var adView: AdView? = null
    private var database: DatabaseReference? = null
    /**
     * postRef and valueListener only hold the most recently created pair. valueListeners keeps
     * every pair so they can all be removed on the next sort or in onDestroy.
     */
    private lateinit var postRef: DatabaseReference
    private var analytics: FirebaseAnalytics? = null
    private var valueListener: ValueEventListener? = null
    private val valueListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    /**
     * Gives the inner adapter and RecipesLoader a reference to the activity.
     */
    val activity: RecipesListActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipes_list)

        val arguments: Intent? = intent
        if (arguments != null)
            category = arguments.getIntExtra("numCategory", 0)

        // initFirebase must run before any sort, because loadRecipeRatings dereferences database.
        // setupToolbar must run before the navigation listener below, because toolbar is lateinit.
        loadBannerAd()
        initFirebase()
        setupToolbar()

        val displayMetrics = resources.displayMetrics
        val iWidth = displayMetrics.widthPixels

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()

            }
        })

        // Loads the shared recipe list here when HomeActivity has not filled it yet, so this
        // screen also works when opened first.
        if (HomeActivity.allRecipes == null) {
            val loader = RecipesLoader(activity)
            HomeActivity.allRecipes = loader.getRecipes()
        }

        // For example, category 3 keeps recipes with category 3, while category 101 keeps those
        // with subCategory 101.
        if(category < 100) {
            for (index in 0 until HomeActivity.allRecipes.size) {
                if (HomeActivity.allRecipes[index].category == category)
                    recipes.add(HomeActivity.allRecipes[index])
            }
        }else{
            for (index in 0 until HomeActivity.allRecipes.size) {
                if (HomeActivity.allRecipes[index].subCategory == category)
                    recipes.add(HomeActivity.allRecipes[index])
            }
        }

        // The order of these labels must match the position numbers in the when block below.
        val themes = arrayOf<String>(
            getString(R.string.textOldFirst)
            , getString(R.string.textNewFirst)
            , getString(R.string.textByAlphabet)
            , getString(R.string.textAlphabetReverse)
            , getString(R.string.textByKolFeedsReverse)
            , getString(R.string.textByMarkReverse)
        )

        val spinner = findViewById<Spinner>(R.id.spinner)
        val spinnerAdapter = ArrayAdapter<String>(
            this, R.layout.spinner_item_top, R.id.textItem, themes
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item)
        spinner.adapter = spinnerAdapter

        // The adapter is created only by the sort methods, so the list first appears when the
        // spinner reports its initial selection.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemSelected: View?, selectedItemPosition: Int,
                selectedId: Long
            ) {
                when(selectedItemPosition){
                    0->sortByOldest()
                    1->sortByNewest()
                    2->sortByAlphabet()
                    3->sortByAlphabetReverse()
                    4->sortByKolFeeds()
                    5->sortByMark()
                    else->print("11")
                }
            }

            override fun onNothingSelected(selectedView: AdapterView<*>) {


            }

        }

    }

    /**
     * Adds the banner only for users without access. Constraint target 0 is
     * ConstraintSet.PARENT_ID, so the ad is pinned to the parent's bottom, left and right edges.
     * If mainLayout is not found, adView is created but never added or loaded.
     */
    private fun loadBannerAd() {
        if (!hasRewardAccess()) {
            val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
            adView = AdView(this)
            adView!!.id = generateViewId()

            if (mainLayout != null) {
                mainLayout.addView((adView))

                val constraintSet = ConstraintSet()
                constraintSet.clone(mainLayout)

                constraintSet.connect(adView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
                constraintSet.connect(adView!!.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
                constraintSet.connect(adView!!.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mainLayout);

                adView!!.adUnitId = getString(R.string.banner_list)
                adView!!.adSize = buildAdSize()
                val adRequest = AdRequest.Builder().build()
                adView!!.loadAd(adRequest)

            }
        }
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp, and that is used as the banner width for the current orientation.
     */
    private fun buildAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        val adWidth = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationBannerAdSize(this, adWidth)
    }

    /**
     * Also stores the "premium" preferences in prefs. Any non-empty string under "numbers" grants
     * access; otherwise a reward that is still active counts as access.
     */
    private fun hasRewardAccess(): Boolean {
        var accessWord = ""
        prefs = getSharedPreferences(prefsName, AppCompatActivity.MODE_PRIVATE)
        if (prefs!!.contains(numbersKey))
            accessWord = prefs!!.getString(numbersKey, "")!!
        if(accessWord.isEmpty() && isRewardActive()) accessWord ="1"

        return accessWord.isNotEmpty()
    }

    /**
     * Reads a millisecond timestamp string from the "reward" preferences. It returns true only
     * when that string is longer than one character and less than 86,400,000 ms (one day) have
     * passed since it.
     */
    private fun isRewardActive(): Boolean {
        val timeNow = System.currentTimeMillis()
        var oldTimeMs = ""
        val prefsReward: SharedPreferences =
            getSharedPreferences("reward", AppCompatActivity.MODE_PRIVATE)
        if (prefsReward.contains("numbers"))
            oldTimeMs = prefsReward.getString("numbers", "")!!

        return oldTimeMs.length > 1 && (timeNow - oldTimeMs.toLong()) < TimeUnit.DAYS.toMillis(1)
    }

    private fun loadRecipeRatings() {
        // Each sort calls this again. Each listener writes to the list position it was created
        // for, so old listeners must be removed before the list is reordered, or they would write
        // ratings into the wrong rows.
        valueListeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }
        valueListeners.clear()
        for(index in 0 until recipes.size) {
            // The database path is <posts name>/user-posts/<six-digit id>. For example, id 42
            // gives user-posts/000042.
            val id: String = padId(recipes[index].id.toString())

            postRef = database!!.child(getText(R.string.name_database_posts).toString())
                .child("user-posts").child(id)
            postRef.keepSynced(true)
            // Resets the values so rows show zero until data arrives. Recipes with no reviews stay
            // at zero, because onDataChange only overwrites them when the count is above zero.
            recipes[index].kol = 0
            recipes[index].mark = "0"
            valueListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Skips callbacks that arrive after onDestroy has cleared the list.
                    if (!recipes.isEmpty()) {
                        // Each child is one review. The mark is the sum of starCount divided by
                        // all children, including those without a starCount. For example, stars 5
                        // and 4 plus one review lacking starCount give 9 / 3 = "3.0".
                        val kol = dataSnapshot.childrenCount.toInt()
                        var sumStar = 0f
                        if (kol > 0) {
                            val map = dataSnapshot.getValue() as Map<Any, Array<Any>>?
                            val reviews = map!!.values.toTypedArray() as Array<Any>
                            for (i in 0 until kol) {
                                if ((reviews[i] as HashMap<String, Any>)["starCount"] != null) {
                                    val starCount =
                                        (reviews[i] as HashMap<String, Any>)["starCount"]
                                    sumStar += (starCount as Long).toFloat()
                                }
                            }

                            recipes[index].kol = kol
                            recipes[index].mark = (sumStar / kol).toString()
                        }

                        // Refreshes the row even when there are no reviews, so the reset zero
                        // values are shown.
                        adapter.notifyItemChanged(index)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }

            }
            postRef.addValueEventListener((valueListener)!!)
            valueListeners.add(Pair(postRef, valueListener!!))

        }
    }

    /**
     * Logs a "list_screen" analytics event and keeps a reference to the database root for
     * loadRecipeRatings.
     */
    private fun initFirebase() {
        analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "list screen")
        analytics!!.logEvent("list_screen", bundle)
        database = FirebaseDatabase.getInstance().getReference()
    }

    private fun setupToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        // Categories 0–13 map to textCategory1–textCategory14, and 100–103 map to the meal titles.
        // Any other number leaves the toolbar title unchanged.
        val stringCategory = when(category) {
            0 -> R.string.textCategory1
            1 -> R.string.textCategory2
            2 -> R.string.textCategory3
            3 -> R.string.textCategory4
            4 -> R.string.textCategory5
            5 -> R.string.textCategory6
            6 -> R.string.textCategory7
            7 -> R.string.textCategory8
            8 -> R.string.textCategory9
            9 -> R.string.textCategory10
            10 -> R.string.textCategory11
            11 -> R.string.textCategory12
            12 -> R.string.textCategory13
            13 -> R.string.textCategory14
            100 -> R.string.textBreakfast
            101 -> R.string.textSupper
            102 -> R.string.textLunch
            103 -> R.string.textDinner
            else -> null
        }
        if (stringCategory != null)
            toolbar.title = getString(stringCategory)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_black_24dp)
        toolbar.setTitleTextColor(Color.BLACK)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The first menu item opens the search screen. Returning false leaves the click unconsumed, so
     * the normal menu handling still runs.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_list, menu)
        val refresh = menu.getItem(0)
        refresh.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                openFindActivity()
                return false
            }

        })

        return true
    }

    private fun openFindActivity() {
        val intent = Intent(this@RecipesListActivity, FindActivity::class.java)
        startActivity(intent)
    }

    /**
     * Every sort method follows the same pattern: sort a copy, then clear and refill the shared
     * list, build a fresh adapter, and reload ratings. The kol and mark sorts use whatever values
     * the previous listeners have loaded, because those values are reset to zero only after the
     * list is reordered.
     */
    private fun sortByAlphabet() {
        val sorted = ArrayList<Recipe>()
        val comparator = AlphabetComparator()
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    private fun sortByAlphabetReverse() {
        val sorted = ArrayList<Recipe>()
        val comparator = AlphabetReverseComparator()
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    private fun sortByOldest() {
        val sorted = ArrayList<Recipe>()
        val comparator = OldestComparator()
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    private fun sortByNewest() {
        val sorted = ArrayList<Recipe>()
        val comparator = NewestComparator()
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    private fun sortByKolFeeds() {
        val sorted = ArrayList<Recipe>()
        val key = KolKey()
        val keyWrapper = KolKeyWrapper(key)
        val comparator = KolComparator(keyWrapper)
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    private fun sortByMark() {
        val sorted = ArrayList<Recipe>()
        val key = MarkKey()
        val keyWrapper = MarkKeyWrapper(key)
        val comparator = MarkComparator(keyWrapper)
        sorted.addAll(recipes.sortedWith(comparator))
        this@RecipesListActivity.recipes.clear()
        this@RecipesListActivity.recipes.addAll(sorted)
        setupRecycler(this@RecipesListActivity.recipes)
        loadRecipeRatings()
    }

    /**
     * Builds a new layout manager and adapter on every sort instead of notifying the old adapter
     * of changes.
     */
    private fun setupRecycler(recipes: ArrayList<Recipe>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this@RecipesListActivity)
        adapter = RecipeAdapter(recipes)
        recyclerView.adapter = adapter
    }

    // Pads the id with leading zeros up to six characters
    fun padId(value: String): String {
        var value = value
        if (value.length < 6)
            value = "0$value"
        if (value.length < 6)
            value = "0$value"
        if (value.length < 6)
            value = "0$value"
        if (value.length < 6)
            value = "0$value"
        if (value.length < 6)
            value = "0$value"
        return value
    }

    /**
     * Builds the BigDecimal from the float's string form, not from its binary value. So 2.35f
     * becomes "2.35" and rounds HALF_UP to 2.4, while its exact binary value, 2.3499999…, would
     * round to 2.3.
     */
    fun roundRating(value: Float, places: Int): BigDecimal {
        var bd: BigDecimal = BigDecimal("" + value)
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP)

        return bd
    }

    /**
     * Shows one row per recipe plus one trailing footer row. The footer's height matches the
     * banner ad so the last recipe can scroll above it.
     */
    internal inner class RecipeAdapter(private val recipes: ArrayList<Recipe>) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {
        /**
         * Footer rows use view type 1. Recipe rows get the default type 0 from
         * super.getItemViewType.
         */
        private val FOOTER_VIEW = 1

        internal inner class RecipeViewHolder(
            v: View,
            viewType: Int
        ) :
            RecyclerView.ViewHolder(v) {
            var ratingBar: RatingBar? = null
                private set
            var kolView: TextView? = null
                private set
            var markView: TextView? = null
                private set
            var imageView: SelectableRoundedImageView? = null
                private set
            var titleView: TextView? = null
                private set
            var ingredientsView: TextView? = null
                private set

            init {
                // Footer holders leave all their views null. onBindViewHolder only touches views
                // for positions below recipes.size.
                if (viewType != FOOTER_VIEW) {
                    ratingBar = v.findViewById(R.id.ratingBar)
                    kolView = v.findViewById(R.id.textKol)
                    markView = v.findViewById(R.id.textMark)
                    imageView = v.findViewById(R.id.imageRecipe)
                    titleView = v.findViewById(R.id.textTitle)
                    ingredientsView = v.findViewById(R.id.textIngredients)
                }
            }
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view: View
            if (viewType == FOOTER_VIEW) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.transparent_footer, parent, false)
                val layout = view.findViewById<LinearLayout>(R.id.layout)
                // Sets the footer height to the banner's pixel height. Without an ad, the footer
                // keeps the height from its layout file.
                if (adView != null) {
                    val adHeight = adView!!.adSize.getHeightInPixels(activity)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        adHeight
                    )
                    layout.layoutParams = layoutParams
                }
            } else {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_for_recipes_list, parent, false)

            }
            return RecipeViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            if (position < recipes.size) {
                // The mark is stored as a string and parsed here for the star bar. The text label
                // shows it rounded to one decimal only when there is at least one review.
                holder.ratingBar!!.setStar(recipes[position].mark!!.toFloat())

                holder.kolView!!.text = "(" + recipes[position].kol.toString() + ")"

                holder.markView!!.text =
                    if (recipes[position].kol!! > 0)
                        roundRating(recipes[position].mark!!.toFloat(), 1).toString()
                    else
                        "0"
                val ingr =
                    getString(R.string.textIngr) + " " + recipes[position].ingredients!!.replace(
                        "\n",
                        " "
                    )
                holder.ingredientsView!!.text = ingr
                loadImage(recipes[position].id.toString(), holder.imageView!!)
                holder.titleView!!.text = recipes[position].title
                holder.itemView.setOnClickListener( object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // position is the value captured when the row was bound.
                        // padId(position).toInt() gives back the same number, for example 7 →
                        // "000007" → 7, so the clicked recipe is sent alone in a one-item list
                        // under "numRecipe".
                        if (position < recipes.size) {
                            val intent = Intent(this@RecipesListActivity, RecipeActivity::class.java)
                            val list = ArrayList<Recipe>()
                            list.add(
                                recipes[padId(position.toString()).toInt()]
                            )
                            intent.putExtra("numRecipe", list)
                            startActivity(intent)
                        }
                    }

                })
            }
        }

        override fun getItemCount(): Int {
            // Always one more than the recipe count, so the last position, recipes.size, is the
            // footer. An empty list shows only the footer.
            return if (recipes.isEmpty()) 1 else 1 + recipes.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == recipes.size || position == recipes.size + 1)
                FOOTER_VIEW
            else
                super.getItemViewType(position)
        }

    }



    /**
     * Loads the image from url_for_recipes + path_to_database + "images/img" + six-digit id +
     * ".jpg". For example, id 42 gives …images/img000042.jpg. The image is shown with a
     * placeholder, no animation, Glide's automatic disk cache and a 256×256 size override.
     */
    fun loadImage(num: String, imageViewInList: ImageView) {
        val id = padId(num)
        val url = getText(R.string.url_for_recipes).toString() +
                getText(R.string.path_to_database) + "images/img" + id + ".jpg"

        Glide.with(this)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.empty_image)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(256, 256))
            .into(imageViewInList)
    }

    override fun onDestroy() {
        // Clearing the list makes any late onDataChange callbacks return early through their
        // isEmpty check. The listeners are then removed, and the ad is destroyed.
        recipes.clear()

        for ((ref, listener) in valueListeners)
            ref.removeEventListener(listener)

        if (adView != null)
            adView!!.destroy()

        super.onDestroy()
    }

    /**
     * Pauses the banner with the activity. onResume resumes it after the activity resumes.
     */
    public override fun onPause() {
        if (adView != null)
            adView!!.pause()

        super.onPause()
    }

    public override fun onResume() {
        super.onResume()

        if (adView != null)
            adView!!.resume()
    }

}
