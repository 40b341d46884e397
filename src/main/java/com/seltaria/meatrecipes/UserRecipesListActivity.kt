/*
 * Shows a two-column grid of the recipes whose uid matches the "userUid" intent extra, along with
 * the author's name and photo, a review count and average rating for each recipe, a favorite
 * toggle and, unless ads are switched off, a banner ad. onCreate filters the shared
 * HomeActivity.recipes list into the local recipes list and builds the adapter over that same
 * list. loadRatings then attaches live database listeners that write counts and marks into those
 * Recipe objects and refresh their rows. Favorites live in a "*"-separated in-memory string, which
 * is saved without separators to SharedPreferences and, for signed-in users, to the database.
 * initFirebase must run before any database access, and setupRecycler must run before loadRatings,
 * because the rating callbacks use mAdapter.
 */
package com.seltaria.meatrecipes

import account.ImageLoader
import account.Recipe
import account.RecipeRepository
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.joooonho.SelectableRoundedImageView
import dil.meat_recipe.R
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlin.math.floor

class UserRecipesListActivity : AppCompatActivity() {
    var adView: AdView? = null
    var maxAdView: MaxAdView? = null
    private val activity = this
    private var toolbar: Toolbar? = null
    private lateinit var mDatabase: DatabaseReference
    private lateinit var myRef: DatabaseReference
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private var favoritesRef: DatabaseReference? = null
    private lateinit var mAdapter: RecipesAdapter
    private val settingsName = "premium"
    private val settingsKey = "numbers"
    private lateinit var mSettings: SharedPreferences
    private val favoritesName = "myfavoritesnew"
    private val favoritesKey = "numbers"
    private lateinit var favoritesPrefs: SharedPreferences
    /**
     * Holds only the recipes by the requested author; the adapter and the rating listeners index
     * this same list, so positions match between them.
     */
    private val recipes = ArrayList<Recipe>()
    private var userUid = ""
    /**
     * Each database reference is paired with its rating listener so that onDestroy can detach
     * every listener it added.
     */
    private val recipeListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    /**
     * In-memory form of the favorites, with a "*" after each six-character recipe number; the
     * stored form has no separators.
     */
    private var favoritesList: String? = ""

    /**
     * Every row shares the adapter's dataset with the activity's list, so changes made by
     * loadRatings show up after a notifyItemChanged.
     */
    private fun setupRecycler(recipes: ArrayList<Recipe>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        mAdapter = RecipesAdapter(recipes)
        recyclerView.adapter = mAdapter
    }

    /**
     * Ads are hidden if the "premium" preference holds a non-empty value or if a reward earned in
     * the last day is still active.
     */
    private fun shouldHideAds(): Boolean {
        mSettings = activity.getSharedPreferences(settingsName, MODE_PRIVATE)

        var a: String? = ""
        if (mSettings.contains(settingsKey)) a = mSettings.getString(settingsKey, "")

        if (a!!.isEmpty() && hasActiveReward()) {
            a = "1"
        }
        return a.isNotEmpty()
    }

    inner class RecipesAdapter(private val dataset: ArrayList<Recipe>?) :
        RecyclerView.Adapter<RecipesAdapter.RecipeViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return if (dataset == null) {
                0
            } else {
                dataset.size
            }
        }

        /**
         * Returns 0 for a null dataset and the list size otherwise.
         */
        override fun getItemCount(): Int {
            return if (dataset?.isEmpty() == null) 0 else {
                dataset.size
            }
        }

        /**
         * Toggles one recipe's favorite state: it updates the heart icon, the in-memory starred
         * string, the starless stored string and the remote copy, then shows a snackbar.
         */
        private fun onFavorClick(position: Int, holder: RecipeViewHolder) {
            val editor = favoritesPrefs.edit()
            val currentFavorites = favoritesList!!
            if (currentFavorites.contains(padRecipeNum(dataset!![position].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(
                    ContextCompat.getColor(
                        activity, R.color.tintForIcon
                    )
                )
                // Removing the number together with its trailing "*" deletes exactly one entry,
                // e.g. "000012*000034*" becomes "000034*" when 12 is removed.
                this@UserRecipesListActivity.favoritesList =  favoritesList!!.replace(
                    padRecipeNum(dataset[position].number.toString()) + "*", ""
                )
                val favorites = favoritesList!!.replace("*", "")
                editor.putString(favoritesKey, favorites)
                editor.apply()
                // favoritesRef is null for guests, so only the local preference changes in that
                // case.
                favoritesRef?.setValue(favorites)
                showSnackbar(getText(R.string.dellFromFavorites) as String)
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(
                    ContextCompat.getColor(
                        activity, R.color.activeFavor
                    )
                )
                // The stored form is the starless list with the new six-character number appended,
                // e.g. "000034" plus "000012" gives "000034000012".
                val favorites = favoritesList!!.replace("*", "") +
                        padRecipeNum(dataset[position].number.toString())
                editor.putString(favoritesKey, favorites)
                editor.apply()
                favoritesRef?.setValue(favorites)
                // The in-memory copy keeps its separators by appending the number followed by "*".
                this@UserRecipesListActivity.favoritesList =
                    favoritesList +
                            padRecipeNum(dataset[position].number.toString()) + "*"
                showSnackbar(getText(R.string.addedToFavorites) as String)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            ImageLoader().loadRecipeImage(dataset!![position].number.toString(), holder.imageView, activity)
            // Counts lines after dropping trailing empty ones, e.g. "a\nb\n" splits into
            // ["a","b",""] and counts as 2.
            holder.ingredientsView.text = String.format(
                getString(
                    R.string.ingredientsPlusSteps,
                    dataset[position].ingredients.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                        .size.toString(),
                    dataset[position].direction.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.size
                        .toString()
                )
            )
            holder.titleView.text = dataset[position].title
            // feeds is the review count that loadRatings writes (0 until data arrives), not a
            // value from the recipe file.
            holder.portionsView!!.text = dataset[position].feeds.toString()
            val mark = dataset[position].mark.toFloat()
            // Whole marks are shown with no decimals (4.0 shows as "4"), and others are rounded
            // half-up to one place (4.25 shows as "4.3").
            if (floor(mark.toDouble()).toFloat() == mark) {
                holder.ratingView!!.text = String.format(roundUp(mark, 0).toString())
            } else {
                holder.ratingView!!.text = String.format(roundUp(mark, 1).toString())
            }

            holder.itemView.setOnClickListener {
                // The captured position may be out of range if the list has changed since binding,
                // for example after onDestroy clears it.
                if (position < dataset.size) {
                    // numArray serves as an index into the global HomeActivity.recipes list, not
                    // into this screen's list.
                    openRecipe(dataset[position].numArray)
                }
            }

            // As long as every entry is six characters, the "*" separators stop a six-character
            // match from spanning two entries, so contains only matches whole numbers.
            if (favoritesList!!.contains(padRecipeNum(dataset[position].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(activity, R.color.activeFavor))
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(activity, R.color.tintForIcon))
            }

            holder.favorButton!!.setOnClickListener {
                onFavorClick(position, holder)
            }

            val itemLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Odd positions form the right column of the two-column grid and get the bigger right
            // margin, while even positions get the bigger left margin, so both columns have a
            // wider outer edge.
            if (position % 2 != 0) {
                itemLayoutParams.setMargins(
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListBigger).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
            } else {
                itemLayoutParams.setMargins(
                    resources.getDimension(R.dimen.marginListBigger).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
            }
            // Reassigning the params makes the view re-apply the new margins.
            holder.itemView.layoutParams = itemLayoutParams
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_for_recipes_list, parent, false
            )
            return RecipeViewHolder(view,viewType)
        }

        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            val portionsView: TextView? = view.findViewById(R.id.textKol)
            val ratingView: TextView? = view.findViewById(R.id.textMark)
            val imageView: SelectableRoundedImageView =
                view.findViewById<SelectableRoundedImageView>(R.id.imageRecipe)!!
            val titleView: TextView = view.findViewById(R.id.textTitle)
            val ingredientsView: TextView = view.findViewById(R.id.textIngredients)
            val favorButton: ImageView? = view.findViewById(R.id.buttonFavor)
        }
    }

    // Favorites are stored as concatenated six-digit recipe numbers; a "*" is inserted after each one.
    private fun loadFavorites() {
        // Entries are inserted from the end backwards so that earlier insert offsets stay valid:
        // "000012000034" gets "*" at 12 and then at 6, giving "000012*000034*".
        favoritesPrefs = activity.getSharedPreferences(favoritesName, MODE_PRIVATE)
        if (favoritesPrefs.contains(favoritesKey)) favoritesList = favoritesPrefs.getString(favoritesKey, "")
        favoritesList?.let {
            for (i in favoritesList!!.length/6 downTo 1) {
                favoritesList = StringBuilder(favoritesList!!).insert(i * 6, "*").toString()
            }
        }
    }

    /**
     * For each recipe, it listens to posts/user-posts/<six-character number> and turns the reviews
     * found there into a count and an average mark.
     */
    private fun loadRatings() {
        for (i in 0 until recipes.size) {
            val numRecipe = padRecipeNum(recipes[i].number.toString())
            lateinit var ratingListener: ValueEventListener
            myRef = mDatabase.child(getText(R.string.name_database_posts).toString())
                .child("user-posts").child(numRecipe)
            ratingListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // onDestroy clears recipes before it removes listeners, so any late callback
                    // stops here instead of indexing an empty list.
                    if (recipes.isEmpty()) {
                        return
                    }
                    val childrenCount: Int = snapshot.childrenCount.toInt()
                    var sum = 0f
                    if (childrenCount > 0) {
                        val reviews: Array<Any?> =
                            (snapshot.value as Map<*, *>).values.toTypedArray()
                        // Reviews without a starCount still add to childrenCount, so they lower
                        // the average. For example, star counts 5 and 4 plus one review without a
                        // count give a mark of 9/3 = 3.0.
                        for (reviewIndex in 0 until childrenCount) {
                            if ((reviews[reviewIndex] as java.util.HashMap<*, *>)["starCount"] != null) {
                                sum += ((reviews[reviewIndex] as java.util.HashMap<*, *>)["starCount"] as Long)
                                    .toFloat()
                            }
                        }
                        recipes[i].feeds = childrenCount
                        recipes[i].mark = (sum / childrenCount).toString()
                    }
                    mAdapter.notifyItemChanged(i)
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            }
            myRef.keepSynced(true)
            // Values are reset to zero before the listener is added, so rows show 0 until the
            // first snapshot arrives, and also when there are no reviews.
            recipes[i].feeds = 0
            recipes[i].mark = 0.toString()
            myRef.addValueEventListener(ratingListener)
            recipeListeners.add(Pair(myRef, ratingListener))
        }
    }

    /**
     * Logs the list_screen analytics event and sets up the database root. The Favorites/<uid>
     * reference is only created for a signed-in user.
     */
    private fun initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("full_text", "list screen")
        mFirebaseAnalytics.logEvent("list_screen", bundle)
        mDatabase = FirebaseDatabase.getInstance().reference
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            favoritesRef = mDatabase.child("Favorites")
                .child(firebaseAuth.currentUser!!.uid)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitleTextAppearance(activity, R.style.OpenSansTextAppearance)
        toolbar!!.title = getString(R.string.textRecipesAuthor)
        val navIcon =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left_black_24dp, null)
        val navDrawable = DrawableCompat.wrap(navIcon!!)
        DrawableCompat.setTint(navDrawable, ContextCompat.getColor(activity, R.color.tintForToolbar))
        toolbar!!.navigationIcon = navDrawable
        toolbar!!.setTitleTextColor(ContextCompat.getColor(activity, R.color.tintForToolbar))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The tinted back arrow in the toolbar acts like the system back button.
        toolbar?.setNavigationOnClickListener { onNavigationClick(activity) }
    }

    private fun onNavigationClick(activity: UserRecipesListActivity) {
        activity.onBackPressed()
    }

    private fun showSnackbar(text: String) {
        Snackbar.make(
            findViewById<ConstraintLayout>(R.id.mainLayout),
            text, Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * The "reward" preference holds a timestamp in milliseconds. The reward counts as active when
     * that value has more than one character and less than 86,400,000 ms (one day) have passed
     * since it was saved.
     */
    private fun hasActiveReward(): Boolean {
        val currentTime = System.currentTimeMillis()

        val mSettingsR = activity.getSharedPreferences("reward", MODE_PRIVATE)
        var lastSavedTime: String? = ""
        if (mSettingsR.contains("numbers")) lastSavedTime =
            mSettingsR.getString("numbers", "")

        return lastSavedTime!!.length > 1 && currentTime - lastSavedTime.toLong() < TimeUnit.DAYS.toMillis(
            1
        )
    }

    /**
     * The adaptive banner needs the width in dp, e.g. 1080 px at density 2.75 gives 392.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Ad unit and size are set before loadAd, and FallbackAdListener is attached to the same
     * layout. Without mainLayout the view is created but never loaded.
     */
    private fun loadBannerAd() {
        if (shouldHideAds()) return
        val layout: ConstraintLayout? = findViewById(R.id.mainLayout)
        adView = AdView(activity)
        adView!!.id = View.generateViewId()

        if (layout != null) {
            layout.addView(adView)
            adView!!.adUnitId = activity.getString(R.string.banner_list)
            adView!!.adSize = getAdSize()
            adView!!.loadAd(AdRequest.Builder().build())
            adView!!.adListener = FallbackAdListener(layout, activity)
        }
    }

    /**
     * Building the BigDecimal from the Float's string form rounds the printed decimal digits, so
     * 4.25f becomes "4.25" and then 4.3 with HALF_UP.
     */
    fun roundUp(value: Float, decimalPlace: Int): BigDecimal {
        return BigDecimal(value.toString()).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_recipes_list)
        if  (intent.getStringExtra("userUid") != null)
                userUid = intent.getStringExtra("userUid")!!
        loadBannerAd()
        initFirebase()
        // Loads the recipe list from RecipeRepository when the shared list has not been filled
        // yet, such as when this screen starts first.
        if (HomeActivity.recipes == null) {
            HomeActivity.recipes = RecipeRepository(activity).loadRecipes()
        }
        for (i in 0 until HomeActivity.recipes!!.size) {
            if (HomeActivity.recipes!![i].uid == userUid) {
                recipes.add(HomeActivity.recipes!![i])
            }
        }
        // Requires at least one recipe that matches userUid; the author name is taken from the
        // last match and the uid for the photo from the first.
        findViewById<TextView>(R.id.userName).text = recipes[recipes.size - 1].author
        // A one-time read of Users/<uid>/photoUrl feeds Glide, which shows the empty_avatar
        // placeholder until the image loads.
        val photoUrlRef = mDatabase.child("Users").child(recipes[0].uid).child("photoUrl")
        photoUrlRef.keepSynced(true)
        photoUrlRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Glide.with(activity).load(dataSnapshot.value)
                    .apply(
                        RequestOptions()
                            .placeholder(
                                ContextCompat.getDrawable(
                                    activity,
                                    R.drawable.empty_avatar,
                                )
                            )
                            .dontAnimate()
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    )
                    .into(findViewById<ImageView>(R.id.userPhoto))
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })

        setupToolbar()
        // The adapter must exist before loadRatings, because rating callbacks call
        // mAdapter.notifyItemChanged.
        setupRecycler(recipes)
        loadRatings()
    }

    override fun onDestroy() {
        // Clearing the list first makes any rating callback still running return early.
        recipes.clear()
        recipeListeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }

        adView?.destroy()
        maxAdView?.destroy()
        super.onDestroy()
    }

    public override fun onPause() {
        adView?.pause()
        maxAdView?.stopAutoRefresh()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // Favorites are re-read on every resume so that the hearts reflect changes made on other
        // screens, then all rows are rebound.
        loadFavorites()
        mAdapter.notifyDataSetChanged()
        adView?.resume()
        maxAdView?.startAutoRefresh()
    }

    // Left-pads the recipe number with zeros to six digits.
    fun padRecipeNum(num: String): String {
        var numRecipe = num
        if (numRecipe.length < 6) numRecipe = "0$numRecipe"
        if (numRecipe.length < 6) numRecipe = "0$numRecipe"
        if (numRecipe.length < 6) numRecipe = "0$numRecipe"
        if (numRecipe.length < 6) numRecipe = "0$numRecipe"
        if (numRecipe.length < 6) numRecipe = "0$numRecipe"
        return numRecipe
    }

    /**
     * Sends a one-item list holding the chosen global recipe to RecipeActivity under the
     * "numRecipe" extra.
     */
    fun openRecipe(index: Int) {
        val intent = Intent(this, RecipeActivity::class.java)
        intent.putExtra(
            "numRecipe",
            arrayListOf(HomeActivity.recipes!![index])
        )
        startActivity(intent)
    }
}
