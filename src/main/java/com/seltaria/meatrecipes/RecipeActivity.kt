/*
 * Shows one recipe as a single RecyclerView list: a header with the photo, nutrition, rating,
 * reviews and action buttons, one row per ingredient, a "select all" row, and a footer with the
 * steps and four suggested recipes. onCreate, and openRecipe when a suggestion is tapped, first
 * fix recipes[0] and the padded six-digit recipeNumber. They then read local preferences, build
 * the adapter and open Firebase listeners for reviews, favorites, the shopping list and the
 * suggestions' ratings, and those listeners refresh the adapter as data arrives. Favorites and
 * "made" marks are strings of concatenated six-digit numbers in SharedPreferences, and favorites
 * are mirrored to the user's Firebase node. Checked ingredients live in shoplist.json and in the
 * user's IngredientsNew node. Ads load only when hasPremium is false.
 */
package com.seltaria.meatrecipes

import account.JsonResourceReader
import account.Recipe
import account.RecipeRepository
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.hedgehog.ratingbar.RatingBar
import com.joooonho.SelectableRoundedImageView
import com.safedk.android.utils.Logger
import dil.meat_recipe.R
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity for one recipe. recipes holds exactly one entry, the recipe on screen, and most methods
 * read recipes[0] and recipeNumber. HomeActivity.recipes is the shared catalogue that suggestions
 * and deep links index into, and it is reloaded through RecipeRepository wherever it is found
 * empty.
 */
@SuppressLint("NotifyDataSetChanged")
class RecipeActivity : AppCompatActivity() {
    /**
     * SharedPreferences file for the wishlist. Its value under wishlistKey is six-digit recipe
     * numbers joined with no separator, e.g. "000012000034" holds recipes 12 and 34.
     */
    private val favoritesPrefsName = "myfavoritesnew"
    internal val wishlistKey = "numbers"
    /**
     * SharedPreferences file for recipes marked as made, using the same concatenated six-digit
     * format as the wishlist.
     */
    private val madePrefsName = "mymade"
    private val madeKey = "numbers"
    /**
     * Read by hasPremium: any non-empty value stored under premiumKey in this file turns ads off.
     */
    private val premiumPrefsName = "premium"
    private val premiumKey = "numbers"
    /**
     * Request codes for the WRITE_CALENDAR prompt. onRequestPermissionsResult uses them to tell
     * whether the header button (first code) or the footer button (second code) asked, so it can
     * resume the matching calendar action.
     */
    private val calendarRequestCode = 20
    private val secondCalendarRequestCode = 21
    /**
     * Concatenated six-digit numbers of favorite recipes. It is filled from preferences by
     * loadPreferences and overwritten by the Firebase favorites listener. Every toggle writes it
     * back to both stores.
     */
    var wishlistNumbers: String? = ""
    private var madeNumbers: String? = ""
    var language = ""
        private set
    /**
     * Title and line lists of recipes[0], filled by loadRecipeLists. The adapter renders
     * ingredients as rows 1..n and directions inside the footer.
     */
    internal var recipeTitle = ""
    internal val ingredients = arrayListOf<String>()
    internal val directions = arrayListOf<String>()
    /**
     * Six-digit, zero-padded number of the recipe on screen. It names the Firebase reviews node,
     * the shopping-list entry key and the image files, and it is matched against the wishlist and
     * made strings.
     */
    var recipeNumber = ""
        private set
    /**
     * Map keys for each review entry built in addReviewsListener and read by the header binding.
     */
    var nameKey = "NAME"
        private set
    var ratingKey = "RATING"
        private set
    var imageKey = "IMAGE"
        private set
    var bodyKey = "BODY"
        private set
    var uidKey = "UID"
        private set
    /**
     * Parsed shopping-list state from loadIngredients. ingredientsObject wraps ingredientsArray
     * under "IngredientsNew". Each array element is an object keyed by a recipe number.
     * recipeIngredients is this recipe's checked list. ingredientsIndex is its position in the
     * array, or -1 when the recipe has no entry yet.
     */
    private var ingredientsArray = JSONArray()
    private var recipeIngredients = JSONArray()
    private var ingredientsIndex = -1
    /**
     * Row index of each ingredient (0-based) to whether it is in the shopping cart. Every index 0
     * until ingredients.size gets a value in loadIngredients before binding, and the ingredient
     * rows read it with !!.
     */
    internal var checkedIngredients = hashMapOf<Int, Boolean>()
    /**
     * Average stars and review counts for the four suggested recipes, parallel to moreRecipes by
     * slot. They are zeroed per slot and filled by loadMoreRecipesRatings' listeners.
     */
    var kolStars = arrayListOf<Float>()
        private set
    var kolCounts = arrayListOf<Int>()
        private set
    /**
     * Interstitials shown in onBackPressed when loaded. The MAX one is only created after the
     * Google banner fails to load.
     */
    internal var maxInterstitial: MaxInterstitialAd? = null
    internal var interstitialAd: InterstitialAd? = null
    internal lateinit var favoritesSettings: SharedPreferences
    private lateinit var settings2: SharedPreferences
    private lateinit var madeSettings: SharedPreferences
    lateinit var recipes: ArrayList<Recipe>
    private lateinit var auth: FirebaseAuth
    internal lateinit var reviews: ArrayList<HashMap<String, Any>>
    internal lateinit var adapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    lateinit var ingredientsObject: JSONObject
    private lateinit var recipeRef: DatabaseReference
    private lateinit var recipeListener: ValueEventListener
    /**
     * Listener handles kept so they can be detached before re-registering in loadFavorites,
     * loadShoppingList and loadMoreRecipesRatings, and again in onDestroy. Without this, reopening
     * a recipe would stack duplicate callbacks.
     */
    private var favoriteListener: ValueEventListener? = null
    private var shoppingListListener: ValueEventListener? = null
    private val ratingListeners = arrayListOf<Pair<Query, ValueEventListener>>()
    /**
     * The signed-in user's Favorites/<uid> node. It stays null while nobody is signed in, and
     * every favorite toggle checks it before writing.
     */
    internal var favoritesRef: DatabaseReference? = null
    internal lateinit var database: DatabaseReference
    internal lateinit var analytics: FirebaseAnalytics
    /**
     * The signed-in user's IngredientsNew/<uid> node, set by loadShoppingList. It stays null
     * without a user, in which case the shopping list is saved to the file only.
     */
    var shoppingListRef: DatabaseReference? = null
        private set
    /**
     * Set true right after saveShoppingList writes to Firebase. The shopping-list listener then
     * ignores the next change it reports (the app's own write) and resets the flag, instead of
     * re-reading the file and redrawing the list.
     */
    var listUpdated = false
    /**
     * Four catalogue indices into HomeActivity.recipes for the suggestion cards. The footer shows
     * slots 0 and 1 in its first card column and slots 2 and 3 in the second. Each slot is drawn
     * at random, so repeats are possible.
     */
    lateinit var moreRecipes: ArrayList<Int>
    lateinit var layoutManager: LinearLayoutManager
    lateinit var appContext: Context
    var favorite = false
    internal var made = false
    /**
     * Reset to 0 in loadRecipeLists.
     */
    private var ingredientCount = 0

    companion object {
        /**
         * Root layout kept in the companion so showSnackbar and the banner code can reach it. It
         * is set in onCreate from R.id.mainLayout.
         */
        var mainLayout: ConstraintLayout? = null
            private set
        /**
         * Current Google banner and its MAX replacement. At most one is attached: the Google view
         * is removed and nulled before the MAX one is created.
         */
        var bannerAd: AdView? = null
        var maxBannerAd: MaxAdView? = null

        /**
         * Starts an activity after logging a fixed trace line through Logger. A null intent is
         * logged but ignored. Every navigation in this class goes through here.
         */
        @JvmStatic
        fun startActivityLogged(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * Replaces the shown recipe in place with catalogue entry `position`, used by the suggestion
     * cards. It detaches the reviews listener first so the old recipe's node stops feeding
     * reviews. It then clears per-recipe state, draws four new suggestion slots and reruns the
     * setup chain. recipeNumber must be set before loadPreferences, setupRecyclerView,
     * initFirebase and loadShoppingList, since each of them keys on it. loadFavorites relies on
     * auth and database that initFirebase already set during onCreate.
     */
    fun openRecipe(position: Int) {
        recipeRef.removeEventListener(recipeListener)
        reviews.clear()
        checkedIngredients.clear()
        recipes.clear()
        recipes.add(HomeActivity.recipes[position])
        if (HomeActivity.recipes == null || HomeActivity.recipes.isEmpty()) {
            HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
        }
        moreRecipes = arrayListOf()
        kolCounts.clear()
        kolStars.clear()
        // Draws one random catalogue index per suggestion slot and zeroes that slot's rating
        // counters, so kolCounts and kolStars stay the same length as moreRecipes. If the
        // catalogue is still empty, it reloads it and draws from 0 until 50 instead.
        for (i in 0..3) {
            if (HomeActivity.recipes == null || HomeActivity.recipes.size <= 0) {
                HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
                moreRecipes.add((0 until 50).random())
                kolCounts.add(0)
                kolStars.add(0f)
            } else {
                moreRecipes.add((0 until HomeActivity.recipes.size).random())
                kolCounts.add(0)
                kolStars.add(0f)
            }
        }
        recipeNumber = padRecipeNumber(recipes[0].number.toString())
        language = Locale.getDefault().language
        ingredients.clear()
        reviews.clear()
        directions.clear()
        listUpdated = false
        ingredientsIndex = -1
        loadPreferences()
        setupRecyclerView()
        loadFavorites()
        setupToolbar()
        initFirebase()
        loadShoppingList()
        loadMoreRecipesRatings()
    }

    /**
     * Watches the user's Favorites node. Any stored value replaces wishlistNumbers, and favorite
     * is recomputed by comparing each six-character chunk with recipeNumber. Only the header
     * (position 0) is redrawn. An earlier listener is removed first so repeated calls from onStart
     * and openRecipe leave a single listener. Without a signed-in user nothing is attached and the
     * local wishlist stands.
     */
    fun loadFavorites() {
        val user = auth.currentUser

        if (favoriteListener != null) favoritesRef!!.removeEventListener(favoriteListener!!)
        if (user != null) {
            favoritesRef = database.child("Favorites")
                .child(user.uid)
            favoritesRef!!.keepSynced(true)
            val favoriteListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.value != null) {
                        wishlistNumbers = snapshot.value!!.toString()
                        favorite = false
                        if (wishlistNumbers != null) {
                            // Chunk scan: "000012000034" has length 12, so count is 2 and the
                            // chunks are "000012" and "000034". Trailing characters beyond a
                            // multiple of six are ignored.
                            val count = wishlistNumbers!!.length / 6
                            for (i in 0 until count) {
                                val number =
                                    wishlistNumbers!!.substring(6 * i, 6 * (i + 1))
                                if (number == recipeNumber) favorite = true
                            }
                        }
                        adapter.notifyItemChanged(0)
                    }
                }

                override fun onCancelled(error: DatabaseError) {}
            }
            this.favoriteListener = favoritesRef!!.addValueEventListener(favoriteListener)
        }
    }

    /**
     * Adapter whose rows are: position 0 is the header, 1..n are the ingredients, n+1 is the
     * "select all" row (footerFirstType), and n+2 is the footer with steps and suggestions. With 5
     * ingredients, getItemCount is 8: rows 1–5 are ingredients, 6 is the select-all row and 7 is
     * the footer. Ingredient rows use the default view type 0.
     */
    inner class RecipeAdapter(private val ingredientsList: ArrayList<String>?) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        private val headerType = 1
        private val footerType = 2
        private val footerFirstType = 3

        fun getHeaderType(): Int {
            return headerType
        }

        fun getFooterType(): Int {
            return footerType
        }

        fun getFooterFirstType(): Int {
            return footerFirstType
        }

        /**
         * Holder for every row kind. The constructor fills only the views that belong to its
         * viewType, so reading a lateinit field of another kind throws
         * UninitializedPropertyAccessException. Ingredient views are nullable instead, and are
         * null in the other kinds.
         */
        inner class RecipeViewHolder : RecyclerView.ViewHolder {
            var ingredientText: TextView? = null
                private set
            var imageCart: ImageView? = null
                private set

            //header
            lateinit var title: TextView
            lateinit var imageRecipe: SelectableRoundedImageView
            lateinit var prot: TextView
            lateinit var fat: TextView
            lateinit var carb: TextView
            lateinit var kcal: TextView
            lateinit var kcalLayout: ConstraintLayout
            lateinit var mark: TextView
            lateinit var kol: TextView
            lateinit var rating: RatingBar
            lateinit var portions: TextView
            lateinit var portionLayout: ConstraintLayout
            lateinit var rateView: View
            lateinit var calend: TextView
            lateinit var made: TextView
            lateinit var favor: ImageView
            lateinit var authorPhoto: ImageView
            lateinit var authorName: TextView
            lateinit var authorLayout: RelativeLayout
            lateinit var buttonRead: TextView
            lateinit var buttonWrite: ConstraintLayout
            lateinit var kolMarks: TextView
            lateinit var reviewsLayout: LinearLayout
            lateinit var imageCategory: ImageView
            lateinit var nameCategory: TextView
            lateinit var categoryLayout: CardView

            //footer
            lateinit var buttonPlanFooter: TextView
            lateinit var directionLayout: LinearLayout
            lateinit var moreLayout: LinearLayout
            lateinit var buttonUp: ImageView

            //footer first
            lateinit var buttonAll: TextView

            constructor(itemView: View, viewType: Int) : super(itemView) {
                if (viewType == headerType) {
                    title = itemView.findViewById(R.id.textTitle)
                    imageRecipe = itemView.findViewById(R.id.imageRecipe)
                    prot = itemView.findViewById(R.id.textProt)
                    fat = itemView.findViewById(R.id.textFat)
                    carb = itemView.findViewById(R.id.textCarb)
                    kcal = itemView.findViewById(R.id.textKcal)
                    kcalLayout = itemView.findViewById(R.id.kcalLayout)
                    mark = itemView.findViewById(R.id.textMark)
                    kol = itemView.findViewById(R.id.textKol)
                    rating = itemView.findViewById(R.id.ratingBar)
                    portions = itemView.findViewById(R.id.kolPortion)
                    portionLayout = itemView.findViewById(R.id.portionLayout)
                    rateView = itemView.findViewById(R.id.rateView)
                    calend = itemView.findViewById(R.id.textCalendar)
                    made = itemView.findViewById(R.id.textMade)
                    favor = itemView.findViewById(R.id.buttonFavor)
                    authorPhoto = itemView.findViewById(R.id.photoUser)
                    authorName = itemView.findViewById(R.id.nameUser)
                    authorLayout = itemView.findViewById(R.id.authorLayout)
                    buttonRead = itemView.findViewById(R.id.buttonReadAll)
                    buttonWrite = itemView.findViewById(R.id.addLayout)
                    kolMarks = itemView.findViewById(R.id.textMarks)
                    reviewsLayout = itemView.findViewById(R.id.reviewsLayout)
                    imageCategory = itemView.findViewById(R.id.imageCategory)
                    nameCategory = itemView.findViewById(R.id.nameCategory)
                    categoryLayout = itemView.findViewById(R.id.categoryLayout)
                } else if (viewType == footerType) {
                    buttonPlanFooter = itemView.findViewById(R.id.buttonPlanFooter)
                    directionLayout = itemView.findViewById(R.id.directionsLayout)
                    moreLayout = itemView.findViewById(R.id.moreLayout)
                    buttonUp = itemView.findViewById(R.id.buttonUp)
                } else if (viewType == footerFirstType) {
                    buttonAll = itemView.findViewById(R.id.buttonAll)
                } else {
                    ingredientText = itemView.findViewById(R.id.textIngredient)
                    imageCart = itemView.findViewById(R.id.imageCart)
                }
            }

        }

        /**
         * Inflates the layout for the view type from getItemViewType. Any type other than the
         * three named ones, i.e. the default 0 of ingredient rows, gets item_recipe_ing.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view: View
            if (viewType == headerType) {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.top_recipe_header, parent, false)
            } else if (viewType == footerType) {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.footer_recipe, parent, false)
            } else if(viewType == footerFirstType) view =
                LayoutInflater.from(parent.context).inflate(R.layout.footer_recipe_first, parent, false)
                else view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_recipe_ing, parent, false)
            return RecipeViewHolder(view, viewType)
        }

        /**
         * Ingredient count plus three fixed rows (header, select-all, footer). A null or empty
         * list still yields 3.
         */
        override fun getItemCount(): Int {
            if (ingredientsList == null) return 3
            return if (ingredientsList.size != 0) ingredientsList.size + 3 else 3
        }

        /**
         * The checks run in order: position 0 is the header, then the last-but-one row, then the
         * last row. The fixed rows therefore always sit at both ends whatever the ingredient
         * count.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) headerType else
                if (position == itemCount - 2) footerFirstType else
                    if (position == itemCount - 1) footerType else super.getItemViewType(position)
        }


        /**
         * Binds by position rather than holder type, using the same layout as getItemViewType.
         * Besides reading activity state (recipes, reviews, favorite, made, wishlistNumbers,
         * moreRecipes, kolStars/kolCounts, checkedIngredients), it installs click handlers that
         * change that state and call back into the activity.
         */
        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            if (position == 0) {
                holder.title.text = recipeTitle
                loadRecipeImage(recipeNumber, holder.imageRecipe)
                // The nutrition string holds protein/fat/carb/kcal/weight separated by "/". When
                // fewer than five fields are present, the nutrition and portion blocks are hidden.
                val nutrition = recipes[0].kcal.split("/")

                if (nutrition.size > 4) {
                    // Portions are 70% of the weight divided by 200, truncated, with a minimum of
                    // 1. A weight of 1000 gives 700 / 200 = 3.5, so 3 portions. A weight of 250
                    // gives 0.875, which is raised to 1.
                    val weight = nutrition[4].toFloat() * 0.7
                    var portionCount = (weight / 200).toInt()
                    if (portionCount < 1) portionCount = 1
                    // Each macro value is shown with one decimal, rounded half-up through
                    // BigDecimal, e.g. 12.35 → "12.4".
                    holder.prot.text = String.format(
                        getString(
                            R.string.proteinWithNumber, BigDecimal("" + nutrition[0].toFloat())
                                .setScale(1, RoundingMode.HALF_UP)
                                .toString()
                        )
                    )
                    holder.fat.text = String.format(
                        getString(
                            R.string.fatWithNumber, BigDecimal("" + nutrition[1].toFloat())
                                .setScale(1, RoundingMode.HALF_UP).toString()
                        )
                    )
                    holder.carb.text = String.format(
                        getString(
                            R.string.carbWithNumber, BigDecimal("" + nutrition[2].toFloat())
                                .setScale(1, RoundingMode.HALF_UP).toString()
                        )
                    )
                    holder.kcal.text = String.format(
                        getString(
                            R.string.kcalWithNumber, BigDecimal("" + nutrition[3].toFloat())
                                .setScale(1, RoundingMode.HALF_UP).toString()
                        )
                    )
                    holder.portions.text = portionCount.toString()
                } else {
                    holder.kcalLayout.visibility = View.GONE
                    holder.portionLayout.visibility = View.GONE
                }

                // The rating area only opens the feedback list when reviews exist. The click
                // listener is not cleared in the empty case, so a recycled header can keep an
                // earlier one.
                if (reviews.isNotEmpty()){
                    holder.rateView.setOnClickListener {
                        openFeedbacks()
                    }
                }

                if (reviews.isEmpty()) {
                    holder.buttonRead.visibility = View.GONE
                } else {
                    holder.buttonRead.visibility = View.VISIBLE
                    holder.buttonRead.setOnClickListener { openFeedbacks() }
                }
                holder.buttonWrite.setOnClickListener { openReview() }
                // Starts with the "write a review" block and zeroed rating texts. The branch below
                // replaces these when reviews exist.
                holder.reviewsLayout.removeAllViews()
                val feedBlockItem: View = View.inflate(
                    appContext,
                    R.layout.view_write_review, null
                )
                holder.reviewsLayout.addView(feedBlockItem)
                holder.rating.setStar(0f)
                holder.mark.text = 0.toString()
                holder.kolMarks.text = String.format(getString(R.string.textMarksWithValue), 0)

                // Averages the star values over all reviews. Values are stored as strings by
                // addReviewsListener, hence the toString().toLong() round trip. Candidates for
                // display must have at least 4 stars and a body of at least 3 characters. Example:
                // ratings 5, 4, 2 give 11 / 3 ≈ 3.67, shown as 3.7.
                if (reviews.size > 0) {
                    var markSum = 0f
                    val goodReviewPositions = arrayListOf<Int>()
                    for (i in 0 until reviews.size) {
                        markSum += reviews[i][ratingKey].toString().toLong().toFloat()
                        if (reviews[i][ratingKey].toString().toLong() >= 4) {
                            if (reviews[i][bodyKey].toString().length >= 3) {
                                goodReviewPositions.add(i)
                            }
                        }
                    }
                    val kolVotes = reviews.size
                    holder.kol.text = String.format(getString(R.string.kolWithRounds), kolVotes)
                    markSum /= kolVotes
                    holder.rating.setStar(markSum)
                    holder.mark.text = String.format(roundUp(markSum, 1).toString())
                    holder.kolMarks.text = String.format(
                        getString(R.string.textMarksWithValue),
                        kolVotes
                    )
                    // Picks up to two distinct featured reviews at random. Each pick removes its
                    // index from goodReviewPositions, so the second pick cannot repeat the first.
                    // With a single candidate, only one is shown.
                    if (goodReviewPositions.size > 0) {
                        holder.reviewsLayout.removeAllViews()
                        for (i in 0 until 2) {
                            if (goodReviewPositions.size > 0) {
                                val position = (0 until goodReviewPositions.size).random()
                                val reviewPosition = goodReviewPositions[position]
                                goodReviewPositions.removeAt(position)
                                val feedBlockItem: View = View.inflate(
                                    appContext,
                                    R.layout.item_for_feedback_recipe, null
                                )
                                val name = feedBlockItem.findViewById<View>(R.id.textName) as TextView
                                name.text = reviews[reviewPosition][nameKey].toString()
                                val review = feedBlockItem.findViewById<View>(R.id.textReview) as TextView
                                review.text = reviews[reviewPosition][bodyKey].toString()
                                val mark = feedBlockItem.findViewById<View>(R.id.textMark) as TextView
                                mark.text = reviews[reviewPosition][ratingKey].toString()
                                // The review block is inflated and filled either way, but it is
                                // only added, with the avatar loaded, while the activity is
                                // neither destroyed nor finishing, since Glide needs a live
                                // activity.
                                if (isActivityAlive(appContext)){
                                    Glide
                                        .with(appContext)
                                        .load(
                                            reviews[reviewPosition][imageKey].toString()
                                        )
                                        .apply(
                                            RequestOptions()
                                                .placeholder(
                                                    ContextCompat.getDrawable(
                                                        appContext,
                                                        R.drawable.empty_avatar
                                                    )
                                                )
                                                .dontAnimate()
                                                .centerCrop()
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        )
                                        .into(feedBlockItem.findViewById<View>(R.id.photoUser) as ImageView)
                                    holder.reviewsLayout.addView(feedBlockItem)
                                }
                            }
                        }
                    }
                } else {
                    holder.mark.text = 0.toString()
                    holder.kol.text = "(0)"
                    holder.kolMarks.text = String.format(getString(R.string.textMarksWithValue), "0")
                }

                // Both buttons act through the activity. The calendar button first checks the
                // WRITE_CALENDAR permission. Toggling "made" recolors the passed TextView
                // immediately rather than waiting for a rebind.
                holder.calend.setOnClickListener { requestPrepareEventPermission() }
                holder.made.setOnClickListener { toggleMade(holder.made) }

                //favorites
                holder.favor.setOnClickListener { toggleFavorite(holder.favor) }
                // The heart reflects favorite, which loadPreferences and the Firebase favorites
                // listener set. The colour filter is reapplied on both branches because holders
                // are recycled.
                if (favorite) {
                    holder.favor.setImageResource(R.drawable.ic_heart_black_24dp)
                    holder.favor.setColorFilter(
                        ContextCompat.getColor(
                            appContext,
                            R.color.activeFavor
                        )
                    )
                } else {
                    holder.favor.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                    holder.favor.setColorFilter(
                        ContextCompat.getColor(
                            appContext,
                            R.color.tintForIcon
                        )
                    )
                }

                // The "made" label is dimmed (text30) when the recipe is marked made and uses the
                // active tab colour otherwise.
                if (made) holder.made.setTextColor(
                    ContextCompat.getColor(
                        appContext,
                        R.color.text30
                    )
                ) else holder.made.setTextColor(ContextCompat.getColor(appContext, R.color.tabActiveColor))

                //User block
                holder.authorLayout.visibility = View.GONE
                // The author block appears only when the recipe's uid is longer than 2 characters.
                // The avatar URL is read once from Users/<uid>/photoUrl and handed to
                // AvatarLoadListener along with this holder.
                if (recipes[0].uid.length > 2) {
                    holder.authorLayout.visibility = View.VISIBLE
                    holder.authorName.text = recipes[0].author
                    holder.authorName.setOnClickListener { openUserRecipes() }
                    val authorPhotoRef: Query = database.child("Users")
                        .child(recipes[0].uid)
                        .child("photoUrl")
                    authorPhotoRef.keepSynced(true)
                    authorPhotoRef.addListenerForSingleValueEvent(AvatarLoadListener(this@RecipeActivity, holder))
                }

                //category block
                if (recipes[0].meal > 0) {
                    // Meal codes 100–103 choose the category label and image string (breakfast,
                    // supper, lunch, dinner). Any other positive code gets an empty image
                    // reference and keeps the label from the layout. A code of 0 or below hides
                    // the whole category card.
                    val image = when (recipes[0].meal) {
                        100 -> {
                            holder.nameCategory.text = getString(R.string.textBreakfast)
                            getString(R.string.imageBreakfast)
                        }
                        101 -> {
                            holder.nameCategory.text = getString(R.string.textSupper)
                            getString(R.string.imageSupper)
                        }
                        102 -> {
                            holder.nameCategory.text = getString(R.string.textLunch)
                            getString(R.string.imageLaunch)
                        }
                        103 -> {
                            holder.nameCategory.text = getString(R.string.textDinner)
                            getString(R.string.imageDinner)
                        }
                        else -> ""
                    }
                    loadRecipeImage(image, holder.imageCategory)
                    holder.categoryLayout.setOnClickListener {
                        val intent = Intent(this@RecipeActivity, CategoryActivity::class.java)
                        intent.putExtra("num", recipes[0].meal)
                        startActivityLogged(this@RecipeActivity, intent)
                    }
                } else holder.categoryLayout.visibility = View.GONE
            } else if (position == itemCount - 1) { //footer
                // Rebuilds the steps from scratch on every bind (removeAllViews first), numbering
                // them from 1.
                holder.buttonPlanFooter.setOnClickListener { requestSecondEventPermission() }
                holder.directionLayout.removeAllViews()
                for (i in 0 until directions.size) {
                    val direction: View = View.inflate(
                        appContext,
                        R.layout.item_direction_recipe, null
                    )
                    val step = direction.findViewById<View>(R.id.textStep) as TextView
                    step.text = String.format(getString(R.string.stepWithNumber), (i + 1).toString())
                    // The shown text is what follows the first ". " in the step, e.g. "1. Brown
                    // the meat" → "Brown the meat".
                    val index = directions[i].indexOf(". ")
                    val text = direction.findViewById<View>(R.id.textDirection) as TextView
                    text.text = String.format(
                        getString(R.string.stepValue),
                        directions[i].substring(index + 2, directions[i].length)
                    )
                    holder.directionLayout.addView(direction)
                    // One calorie-calculator block is inserted after the second step, or after the
                    // single step of a one-step recipe, but not when the device language is
                    // Spanish.
                    if ((directions.size < 2 || i == 1) && language != "es") {
                        val kcalBlock: View = View.inflate(
                            appContext,
                            R.layout.item_with_kcal, null
                        )
                        val button = kcalBlock.findViewById<View>(R.id.buttonKcal) as TextView
                        button.setOnClickListener { openKcal() }
                        holder.directionLayout.addView(kcalBlock)
                    }
                }
                holder.moreLayout.removeAllViews()
                // Favorite numbers with "*" after each six-digit number
                var favoritesNumbers = ""
                // Builds a searchable copy of the wishlist with "*" after every number. Insertions
                // go from the end backwards so earlier offsets stay valid. "000012000034" (count
                // 2) → insert at 12 → "000012000034*", then at 6 → "000012*000034*". With a null
                // wishlist it stays empty and no suggestion shows as favorite.
                if (wishlistNumbers != null) {
                    val count = wishlistNumbers!!.length / 6
                    val builder = StringBuilder(wishlistNumbers!!)
                    for (i in count downTo 1) favoritesNumbers =
                        builder.insert(i * 6, "*").toString()
                }
                // Each of the two inflated blocks holds two cards: iteration i shows suggestion
                // slot i on the left and slot i+2 on the right, so the four slots appear in the
                // order 0,2 / 1,3.
                for (i in 0..1) {
                    val recipeBlock: View = View.inflate(
                        appContext,
                        R.layout.item_more_recipes, null
                    )
                    val positionRecipe = moreRecipes[i]
                    val recipeNumber = padRecipeNumber(HomeActivity.recipes[positionRecipe].number.toString())
                    val imageRecipe1 = recipeBlock.findViewById<View>(R.id.imageRecipe) as ImageView
                    loadRecipeThumbnailFor(recipeNumber, imageRecipe1)
                    val title1 = recipeBlock.findViewById<View>(R.id.textTitle) as TextView
                    title1.text = HomeActivity.recipes[positionRecipe].title
                    val ingr1 = recipeBlock.findViewById<View>(R.id.textIngredients) as TextView
                    // Summary line: the ingredient count and step count of the suggestion, each
                    // found by splitting on "\n" after dropping trailing empty lines.
                    val ingrStr1 = "${getString(R.string.textIngr)} ${
                        Regex("\n").split(HomeActivity.recipes[positionRecipe].ingredients, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray().size
                    }\n${getString(R.string.textSteps)} ${
                        Regex("\n").split(HomeActivity.recipes[positionRecipe].direction, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray().size
                    }"
                    ingr1.text = ingrStr1
                    val cardView1 = recipeBlock.findViewById<View>(R.id.cardView) as CardView
                    // Opens the suggestion in place by its numArray value, which openRecipe uses
                    // as an index into HomeActivity.recipes.
                    cardView1.setOnClickListener { openRecipe(HomeActivity.recipes[moreRecipes[i]].numArray) }
                    val favor1 = recipeBlock.findViewById<View>(R.id.buttonFavor) as ImageView
                    // The lookup uses the padded number as a substring of the "*"-joined string,
                    // so a match only has to appear somewhere in it.
                    if (favoritesNumbers.contains(padRecipeNumber(HomeActivity.recipes[positionRecipe].number.toString()))) {
                        favor1.setImageResource(R.drawable.ic_heart_black_24dp)
                        favor1.setColorFilter(
                            ContextCompat.getColor(
                                appContext,
                                R.color.activeFavor
                            )
                        )
                    } else {
                        favor1.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                        favor1.setColorFilter(
                            ContextCompat.getColor(
                                appContext,
                                R.color.tintForIcon
                            )
                        )
                    }
                    // Heart toggle for a suggestion card. favoritesNumbers is captured by this
                    // click listener and updated in place, so repeated taps on the same card keep
                    // alternating correctly. wishlistNumbers, preferences, Firebase (when signed
                    // in) and analytics all receive the new plain concatenated string.
                    favor1.setOnClickListener {
                        val editor = favoritesSettings.edit()
                        if (favoritesNumbers.contains(
                                padRecipeNumber(HomeActivity.recipes[moreRecipes[i]].number.toString()))
                        ) {
                            favor1.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                            favor1.setColorFilter(
                                ContextCompat.getColor(
                                    appContext,
                                    R.color.tintForIcon
                                )
                            )
                            // Removing deletes "number*" and then strips every "*" to get back the
                            // stored format: "000012*000034*" without 000012 → "000034*" →
                            // "000034".
                            favoritesNumbers = favoritesNumbers.replace(
                                padRecipeNumber(HomeActivity.recipes[moreRecipes[i]].number.toString()) + "*", ""
                            )
                            val numbers = favoritesNumbers.replace("*", "")
                            wishlistNumbers = numbers
                            editor.putString(wishlistKey, numbers)
                            editor.apply()
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_wishlist")
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
                            analytics.logEvent("dell_from_wishlist", bundle)
                            if (favoritesRef != null) favoritesRef!!.setValue(numbers)
                            showSnackbar(getText(R.string.dellFromFavorites) as String)
                        } else {
                            favor1.setImageResource(R.drawable.ic_heart_black_24dp)
                            favor1.setColorFilter(
                                ContextCompat.getColor(
                                    appContext,
                                    R.color.activeFavor
                                )
                            )
                            // Adding appends the padded number to the starred-free string for
                            // storage, then appends "number*" to favoritesNumbers so later lookups
                            // in this card still see it.
                            val numbers = favoritesNumbers.replace("*", "") +
                                    padRecipeNumber(HomeActivity.recipes[moreRecipes[i]].number.toString())
                            wishlistNumbers = numbers
                            editor.putString(wishlistKey, numbers)
                            editor.apply()
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST")
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST")
                            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)
                            if (favoritesRef != null) favoritesRef!!.setValue(numbers)
                            favoritesNumbers = favoritesNumbers +
                                    padRecipeNumber(HomeActivity.recipes[moreRecipes[i]].number.toString()) + "*"
                            showSnackbar(getText(R.string.addedToFavorites) as String)
                        }
                    }
                    val kolCount1 = recipeBlock.findViewById<View>(R.id.textKol) as TextView
                    kolCount1.text = kolCounts[i].toString()
                    // A whole average shows no decimals (4.0 → "4"); otherwise it shows one,
                    // rounded half-up (4.25 → "4.3"). A slot with no ratings shows "0".
                    var stars: Float = kolStars[i]
                    val markText1 = recipeBlock.findViewById<View>(R.id.textMark) as TextView
                    if (floor(stars.toDouble()) == stars.toDouble()) {
                        markText1.text = roundUp(stars, 0).toString()
                    } else {
                        markText1.text = roundUp(stars, 1).toString()
                    }

                    val positionRecipe2 = moreRecipes[i + 2]
                    val recipeNumber2 = padRecipeNumber(HomeActivity.recipes[positionRecipe2].number.toString())
                    val imageRecipe2 = recipeBlock.findViewById<View>(R.id.imageRecipe2) as ImageView
                    loadRecipeThumbnailFor(recipeNumber2, imageRecipe2)
                    val title2 = recipeBlock.findViewById<View>(R.id.textTitle2) as TextView
                    title2.text = HomeActivity.recipes[positionRecipe2].title
                    val ingr2 = recipeBlock.findViewById<View>(R.id.textIngredients2) as TextView
                    val ingrStr2 = "${getString(R.string.textIngr)} ${
                        Regex("\n").split(HomeActivity.recipes[positionRecipe2].ingredients, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray().size
                    }\n${getString(R.string.textSteps)} ${
                        Regex("\n").split(HomeActivity.recipes[positionRecipe2].direction, 0)
                            .dropLastWhile { it.isEmpty() }.toTypedArray().size
                    }"
                    ingr2.text = ingrStr2
                    val cardView2 = recipeBlock.findViewById<View>(R.id.cardView2) as CardView
                    cardView2.setOnClickListener { openRecipe(HomeActivity.recipes[moreRecipes[i + 2]].numArray) }
                    val favor2 = recipeBlock.findViewById<View>(R.id.buttonFavor2) as ImageView
                    if (favoritesNumbers.contains(padRecipeNumber(HomeActivity.recipes[positionRecipe2].number.toString()))) {
                        favor2.setImageResource(R.drawable.ic_heart_black_24dp)
                        favor2.setColorFilter(
                            ContextCompat.getColor(
                                appContext,
                                R.color.activeFavor
                            )
                        )
                    } else {
                        favor2.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                        favor2.setColorFilter(
                            ContextCompat.getColor(
                                appContext,
                                R.color.tintForIcon
                            )
                        )
                    }
                    favor2.setOnClickListener {
                        val editor = favoritesSettings.edit()
                        if (favoritesNumbers.contains(
                                padRecipeNumber(HomeActivity.recipes[moreRecipes[i + 2]].number.toString()))
                        ) {
                            favor2.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                            favor2.setColorFilter(
                                ContextCompat.getColor(
                                    appContext,
                                    R.color.tintForIcon
                                )
                            )
                            favoritesNumbers = favoritesNumbers.replace(
                                padRecipeNumber(HomeActivity.recipes[moreRecipes[i + 2]].number.toString()) + "*", ""
                            )
                            val numbers = favoritesNumbers.replace("*", "")
                            wishlistNumbers = numbers
                            editor.putString(wishlistKey, numbers)
                            editor.apply()
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_wishlist")
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
                            analytics.logEvent("dell_from_wishlist", bundle)
                            if (favoritesRef != null) favoritesRef!!.setValue(numbers)
                            showSnackbar(getText(R.string.dellFromFavorites) as String)
                        } else {
                            favor2.setImageResource(R.drawable.ic_heart_black_24dp)
                            favor2.setColorFilter(
                                ContextCompat.getColor(
                                    appContext,
                                    R.color.activeFavor
                                )
                            )
                            val numbers = favoritesNumbers.replace("*", "") +
                                    padRecipeNumber(HomeActivity.recipes[moreRecipes[i + 2]].number.toString())
                            wishlistNumbers = numbers
                            editor.putString(wishlistKey, numbers)
                            editor.apply()
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST")
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST")
                            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)
                            if (favoritesRef != null) favoritesRef!!.setValue(numbers)
                            favoritesNumbers = favoritesNumbers +
                                    padRecipeNumber(HomeActivity.recipes[moreRecipes[i + 2]].number.toString()) + "*"
                            showSnackbar(getText(R.string.addedToFavorites) as String)
                        }
                    }
                    val kolCount2 = recipeBlock.findViewById<View>(R.id.textKol2) as TextView
                    kolCount2.text = kolCounts[i + 2].toString()
                    stars = kolStars[i + 2]
                    val markText2 = recipeBlock.findViewById<View>(R.id.textMark2) as TextView
                    if (floor(stars.toDouble()) == stars.toDouble()) {
                        markText2.text = roundUp(stars, 0).toString()
                    } else {
                        markText2.text = roundUp(stars, 1).toString()
                    }
                    holder.moreLayout.addView(recipeBlock)
                }
                holder.buttonUp.setOnClickListener { scrollToTop() }
            } else if (position == itemCount - 2) {//footer 1
                // The button text follows areAllIngredientsChecked, and toggleAllIngredients
                // renotifies this row, so the label updates after each bulk change and after
                // single-row toggles, which notify itemCount - 2.
                holder.buttonAll.setOnClickListener { toggleAllIngredients() }
                if (areAllIngredientsChecked()) {
                    holder.buttonAll.text = getText(R.string.delAllFromCart)
                } else holder.buttonAll.text = getText(R.string.addAllToCart)
            } else {
                // Ingredient row: list index is position - 1. The cart icon reflects
                // checkedIngredients, whose entry must exist for this index (loadIngredients
                // creates one per ingredient) because it is read with !!.
                val i = position - 1
                holder.ingredientText!!.text = ingredientsList!![i]
                if (!checkedIngredients[i]!!) holder.imageCart!!.setImageResource(
                    R.drawable.icon_shopping_uncheck
                ) else holder.imageCart!!.setImageResource(R.drawable.icon_shopping_checked)
                // A tap flips the cart state, updates the icon directly, persists the whole list
                // through saveShoppingList and redraws the select-all row so its label stays in
                // step.
                holder.itemView.setOnClickListener {
                    if (checkedIngredients[i]!!) {
                        holder.imageCart!!.setImageResource(R.drawable.icon_shopping_uncheck)
                        checkedIngredients[i] = false
                        showSnackbar(getString(R.string.dellIngInshoppingCart))
                        saveShoppingList()
                        notifyItemChanged(itemCount - 2)
                    } else {
                        holder.imageCart!!.setImageResource(R.drawable.icon_shopping_checked)
                        checkedIngredients[i] = true
                        showSnackbar(getString(R.string.addIngInshoppingCart))
                        saveShoppingList()
                        notifyItemChanged(itemCount - 2)
                    }
                }
            }
        }
    }

    //start Activity
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Recipe comes from the "numRecipe" extra (a list whose first entry is used) or, without
        // it, from the deep-link "num" query parameter used as a catalogue index. The catalogue is
        // reloaded before that lookup. After that, the same setup chain as openRecipe runs, plus
        // the banner. reviews and checkedIngredients are created before setupRecyclerView, since
        // the adapter and loadIngredients use them. loadFavorites is left to onStart.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)
        val link = intent.data
        reviews = arrayListOf()
        checkedIngredients = hashMapOf()
        mainLayout = findViewById(R.id.mainLayout)
        appContext = this
        recyclerView = findViewById(R.id.recycle)
        val recipeExtra = intent.getSerializableExtra("numRecipe") as ArrayList<Recipe>?
        if (recipeExtra != null) recipes = recipeExtra
        if (HomeActivity.recipes == null || HomeActivity.recipes.isEmpty()){
            HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
        }
        if (recipeExtra == null) {
            HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
            recipes = arrayListOf()
            // The deep-link path assumes intent.data and its "num" parameter are present, since
            // both are read with !!.
            recipes.add(HomeActivity.recipes[link!!.getQueryParameter("num")!!.toInt()])
        }
        moreRecipes = arrayListOf()
        // Same four random suggestion slots with zeroed counters as in openRecipe.
        for (i in 0..3) {
            if (HomeActivity.recipes == null || HomeActivity.recipes.size <= 0) {
                HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
                moreRecipes.add((0 until 50).random())
                kolCounts.add(0)
                kolStars.add(0f)
            } else {
                moreRecipes.add((0 until HomeActivity.recipes.size).random())
                kolCounts.add(0)
                kolStars.add(0f)
            }
        }
        recipeNumber = padRecipeNumber(recipes[0].number.toString())
        language = Locale.getDefault().language
        ingredients.clear()
        loadPreferences()
        setupRecyclerView()
        setupToolbar()
        initFirebase()
        loadShoppingList()
        setupBannerAd()
        loadMoreRecipesRatings()
    }

    /**
     * The first menu item shares the recipe. Returning false from the click lets normal menu
     * handling continue.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_recipe, menu)
        menu.getItem(0).setOnMenuItemClickListener {
            shareRecipe()
            false
        }
        return true
    }

    /**
     * Reattaches the favorites listener on every start, so returning from another screen picks up
     * changes made there.
     */
    override fun onStart() {
        super.onStart()
        loadFavorites()
    }

    /**
     * Replaces reviews with the children of this recipe's user-posts node on every change. Each
     * child's starCount, author, body, uid and photoUser are copied as strings under the key
     * fields. Only the header is redrawn. When the node is empty, reviews is cleared but no redraw
     * is requested. The listener is stored so openRecipe and onDestroy can detach it.
     */
    private fun addReviewsListener() {
        val recipeListener: ValueEventListener = object : ValueEventListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDataChange(snapshot: DataSnapshot) {
                //Get reviews from Firebase
                val count = snapshot.childrenCount.toInt()
                reviews.clear()
                if (count>0) {
                    val reviewMap = snapshot.value as MutableMap<String, HashMap<String, Any>>?
                    val reviewValues: Array<Any> = reviewMap!!.values.toTypedArray()
                    for (i in 0 until count) {
                        val map = HashMap<String, Any>()
                        map[ratingKey] = (reviewValues[i] as HashMap<*, *>)["starCount"].toString()
                        map[nameKey] = (reviewValues[i] as HashMap<*, *>)["author"].toString()
                        map[bodyKey] = (reviewValues[i] as HashMap<*, *>)["body"].toString()
                        map[uidKey] = (reviewValues[i] as HashMap<*, *>)["uid"].toString()
                        map[imageKey] = (reviewValues[i] as HashMap<*, *>)["photoUser"].toString()
                        reviews.add(map)
                    }
                    adapter.notifyItemChanged(0)
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        recipeRef.addValueEventListener(recipeListener)
        this.recipeListener = recipeListener
    }

    /**
     * Logs the screen view, resolves the reviews node <posts name>/user-posts/<recipeNumber>,
     * attaches the reviews listener and updates the app index. It must follow setupRecyclerView,
     * because the listener notifies adapter and indexRecipe reads the ingredient and step lists.
     */
    private fun initFirebase(){
        analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "recipe screen")
        analytics.logEvent("recipe_screen", bundle)
        database = FirebaseDatabase.getInstance().reference
        recipeRef = database.child(getText(R.string.name_database_posts).toString())
                .child("user-posts")
                .child(recipeNumber)
        recipeRef.keepSynced(true)
        auth = FirebaseAuth.getInstance()
        addReviewsListener()
        indexRecipe()
    }

    /**
     * Empties the toolbar title, tints the back arrow and makes the toolbar the action bar. The
     * arrow runs onBackPressed, so leaving this way can also show an interstitial.
     */
    private fun setupToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            title = ""
            var upArrow = ResourcesCompat.getDrawable(this@RecipeActivity.resources, R.drawable.ic_arrow_left_black_24dp, null)
            upArrow = DrawableCompat.wrap(upArrow!!)
            DrawableCompat.setTint(upArrow, ContextCompat.getColor(appContext, R.color.tintForToolbar))
            navigationIcon = upArrow
            setSupportActionBar(toolbar)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    /**
     * Snackbar on the companion's mainLayout, which must already be set by onCreate.
     */
    internal fun showSnackbar(msg: String){
        val snack: Snackbar = Snackbar.make(mainLayout!!, msg, Snackbar.LENGTH_SHORT)
        snack.show()
    }

    //Load image to screen
    internal fun loadRecipeImage(recipeNumber: String, imageView: ImageView){
        // Pads the number to six digits by hand, the same way padRecipeNumber does, then loads
        // <recipes url><images path>images/img<number>.webp. The image is center-cropped,
        // downsampled to 512×512 and fully disk-cached. It is skipped while the activity is
        // finishing or destroyed. The category image path also passes through here with its string
        // resource value.
        var number = recipeNumber
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        val url = "" + getText(R.string.url_for_recipes) + getText(R.string.path_to_images) +
                "images/img" + number + ".webp"

        if (isActivityAlive(this)) Glide
            .with(this)
            .load(url)
            .apply(RequestOptions()
                .placeholder(ContextCompat.getDrawable(appContext, R.drawable.empty_image))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(512, 512))
            .into(imageView)
    }

    /**
     * Rereads the local shopping list, then watches the user's IngredientsNew node. Cloud data
     * that starts with {"IngredientsNew" overwrites shoplist.json and triggers a reload and full
     * redraw. Anything else, or no value, is overwritten with the local JSON, which seeds the
     * cloud copy. The one change following the app's own save is skipped by means of listUpdated.
     * Without a signed-in user, only the file is used.
     */
    private fun loadShoppingList(){
        database = FirebaseDatabase.getInstance().reference
        val user = auth.currentUser
        loadIngredients()
        if (shoppingListListener != null) shoppingListRef!!.removeEventListener(shoppingListListener!!)
        if (user != null) {
            shoppingListRef =
                database.child("IngredientsNew").child(user.uid)
            shoppingListRef!!.keepSynced(true)
            val shoppingListListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!listUpdated) {
                        if (snapshot.value != null) {
                            val shopString = snapshot.value!!.toString()
                            // A file write failure shows the exception text and returns before
                            // reloading, so the on-screen checks stay as they were.
                            if (shopString.startsWith("{\"IngredientsNew\"")) {
                                //Save file to Storage
                                try {
                                    var shoplistFile = File("data/data/" + packageName + "/shoplist.json")
                                    shoplistFile.delete()
                                    val fOut = FileOutputStream(shoplistFile)
                                    val myOutWriter = OutputStreamWriter(fOut)
                                    myOutWriter.use { it.write(shopString) }
                                } catch (ex: Throwable) {
                                    showSnackbar("Exception: $ex")
                                    return
                                }
                                loadIngredients()
                                adapter.notifyDataSetChanged()
                            } else if (shoppingListRef != null) {
                                shoppingListRef!!.setValue(ingredientsObject.toString())
                            }
                        } else if (shoppingListRef != null) {
                            shoppingListRef!!.setValue(ingredientsObject.toString())
                        }
                    } else listUpdated = false
                }

                override fun onCancelled(error: DatabaseError) {}
            }
            this.shoppingListListener = shoppingListRef!!.addValueEventListener(shoppingListListener)
        }
    }

    /**
     * Thumbnail variant of loadRecipeImage for the suggestion cards: same URL pattern, padded
     * through padRecipeNumber, downsampled to 256×256.
     */
    fun loadRecipeThumbnailFor(recipeNumber: String, imageView: ImageView) {
        var number = padRecipeNumber(recipeNumber)
        val url = "" + getText(R.string.url_for_recipes) + getText(R.string.path_to_images) +
                "images/img" + number + ".webp"

        if (isActivityAlive(this)) Glide
            .with(this)
            .load(url)
            .apply(RequestOptions()
                .placeholder(ContextCompat.getDrawable(appContext, R.drawable.empty_image))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(256, 256))
            .into(imageView)
    }

    /**
     * Left-pads with zeros to six characters, adding at most five: "42" → "000042", "7" →
     * "000007". Numbers of six or more characters are returned unchanged, so padding an already
     * padded number is harmless.
     */
    fun padRecipeNumber(recipeNumber: String): String {
        var number = recipeNumber
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        if (number.length < 6)
            number = "0$number"
        return number
    }

    /**
     * Publishes the recipe to Firebase App Indexing. The name is the title. The description is
     * every ingredient followed by ", ", then a newline, then every step followed by ", ". The
     * image is the .jpg under the database path, and the URL is the deep-link base + "recipe" +
     * number. Copies of the lists are iterated.
     */
    private fun indexRecipe(){
        var stepText = "\n"
        val stepTextTemp = ArrayList(directions)
        for (i in 0 until stepTextTemp.size) stepText += "${stepTextTemp[i]}, "
        var ingredText = ""
        val ingredTextTemp = ArrayList(ingredients)
        for (i in 0 until ingredTextTemp.size) ingredText += "${ingredTextTemp[i]}, "

        val imageURL = "" + getText(R.string.url_for_recipes) + getText(R.string.path_to_database) +
                "images/img" + recipeNumber + ".jpg"

        val recipeURL =
            getText(R.string.url_for_deeplink).toString() + "recipe" + padRecipeNumber(recipeNumber)

        val recipeIndex: Indexable = Indexable.Builder().apply {
            setName(recipeTitle)
            setDescription(ingredText+stepText)
            setImage(imageURL)
            setUrl(recipeURL)
        }.build()

        FirebaseAppIndex.getInstance(this).update(recipeIndex)
    }

    /**
     * If every ingredient is checked, unchecks all of them; otherwise checks all. Each ingredient
     * row (i+1) is redrawn, then the list is saved once and the select-all row at size+1 is
     * redrawn. Its index matches itemCount - 2 because checkedIngredients has one entry per
     * ingredient.
     */
    internal fun toggleAllIngredients() {
        if (areAllIngredientsChecked()){
            for (i in 0 until checkedIngredients.size) {
                checkedIngredients[i] = false
                adapter.notifyItemChanged(i+1)
            }
            saveShoppingList()
            adapter.notifyItemChanged(checkedIngredients.size+1)
            showSnackbar(getString(R.string.dellIngInshoppingCart))
        }
        else{
            for (i in 0 until checkedIngredients.size) {
                checkedIngredients[i] = true
                adapter.notifyItemChanged(i+1)
            }
            saveShoppingList()
            adapter.notifyItemChanged(checkedIngredients.size+1)
            showSnackbar(getString(R.string.addIngInshoppingCart))
        }
    }

    /**
     * True when no entry is false, so an empty ingredient list counts as all checked.
     */
    fun areAllIngredientsChecked(): Boolean{
        var checks = true
        for (i in 0 until checkedIngredients.size) if (!checkedIngredients[i]!!) checks = false
        return checks
    }

    /**
     * Reads shoplist.json through JsonResourceReader and finds this recipe's entry in the
     * IngredientsNew array, remembering its index. Each ingredient is then marked checked when it
     * equals a saved item. Saved items are objects like {"0": "salt"}, {"1": "pepper"}, so item m
     * is read under key "m". A missing or malformed array only prints the stack trace and leaves
     * every ingredient unchecked.
     */
    fun loadIngredients() {
        ingredientsObject = JSONObject()
        ingredientsArray = JSONArray()
        recipeIngredients = JSONArray()
        appContext = this
        val reader = JsonResourceReader(appContext)
        ingredientsObject = reader.loadShoplist()
        try { ingredientsArray = ingredientsObject.getJSONArray("IngredientsNew")
            for (i in 0 until ingredientsArray.length()) {
                val jsonObject = ingredientsArray.getJSONObject(i)
                if (jsonObject.has(recipeNumber)) {
                    recipeIngredients = jsonObject.getJSONArray(recipeNumber)
                    ingredientsIndex = i
                    break
                }
            }
        }catch (e: JSONException) { e.printStackTrace() }
        for (i in 0 until ingredients.size) {
            checkedIngredients[i] = false
            for (m in 0 until recipeIngredients.length()) {
                var savedIngredient: String
                try { val item =
                    recipeIngredients.getJSONObject(m)
                    savedIngredient = item.getString("$m")
                }catch (e: JSONException) { e.printStackTrace() ; savedIngredient = "" }
                if (ingredients[i] == savedIngredient) {
                    checkedIngredients[i] = true
                    break
                }
            }
        }
    }

    /**
     * Half-up rounding through the float's decimal string: roundUp(3.45f, 1) → "3.45" → 3.5.
     */
    fun roundUp(value: Float, digits: Int): BigDecimal {
        var bd = BigDecimal("" + value)
        bd = bd.setScale(digits, RoundingMode.HALF_UP)
        return bd
    }

    /**
     * Serialises the checked ingredients as [{"0": first}, {"1": second}, ...] under this
     * recipeNumber. It overwrites the recipe's existing array slot, or removes the slot when
     * nothing is checked, or appends a new one when the recipe had none. The result is written to
     * shoplist.json and, when signed in, to Firebase with listUpdated set.
     */
    fun saveShoppingList() {
        val checkedList = arrayListOf<String>()
        for (i in 0 until checkedIngredients.size) {
            if (checkedIngredients[i]!!) {
                checkedList.add(ingredients[i])
            }
        }
        var itemNameArray = JSONArray()
        for (i in 0 until checkedList.size)
            try {
                val item = JSONObject()
                item.put("" + i, checkedList[i])
                itemNameArray.put(item)
            } catch (e: JSONException) { e.printStackTrace() }

        //Add recipe to array
        val shoppingItem = JSONObject()
        try {
            shoppingItem.put(recipeNumber, itemNameArray)
            // Example: the array holds entries for A, B, C and this recipe is B (index 1).
            // Unchecking everything rebuilds the array as A, C and sets ingredientsIndex to 2, the
            // end, so the next save with items appends B there instead of overwriting C.
            if (ingredientsIndex >= 0) {
                if (itemNameArray.length() > 0) ingredientsArray.put(ingredientsIndex, shoppingItem)
                else {
                    val remaining = JSONArray()
                    for (i in 0 until ingredientsArray.length()) {
                        if (i != ingredientsIndex) remaining.put(ingredientsArray[i])
                    }
                    ingredientsArray = JSONArray()
                    for (i in 0 until remaining.length()) {
                        ingredientsArray.put(remaining[i])
                    }
                    ingredientsIndex = ingredientsArray.length()
                }
            } else {
                // First save for this recipe: record the index it will occupy, then append, so
                // later saves replace it in place.
                ingredientsIndex = ingredientsArray.length()
                ingredientsArray.put(shoppingItem)
            }
            ingredientsObject = JSONObject()
            ingredientsObject.put("IngredientsNew", ingredientsArray)
        } catch (e: JSONException) { e.printStackTrace() }

        //Save file to Storage
        try {
            var shoplistFile = File("data/data/" + packageName + "/shoplist.json")
            shoplistFile.delete()
            val fOut = FileOutputStream(shoplistFile)
            val myOutWriter = OutputStreamWriter(fOut)
            myOutWriter.use { it.write(ingredientsObject.toString()) }
            //Save file to Cloud
            if (shoppingListRef!=null){
                shoppingListRef!!.setValue(ingredientsObject.toString())
                listUpdated = true
            }
        } catch (ex: Throwable) { showSnackbar("Exception: $ex") }
    }

    /**
     * Used by the footer's up button. It jumps to the header without animation.
     */
    fun scrollToTop() {
        layoutManager.scrollToPosition(0)
    }

    /**
     * Fills the title, steps and ingredients of recipes[0] by splitting on "\n" and dropping
     * trailing empty lines. directions is not cleared here; openRecipe clears it beforehand and
     * onCreate starts from an empty list.
     */
    private fun loadRecipeLists(){
        ingredients.clear()
        ingredientCount = 0
        recipeTitle = recipes[0].title
        val instructions = recipes[0].direction
        val instructionList = Regex("\n").split(instructions, 0)
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in instructionList) { directions.add(i) }
        val ingredientsText = recipes[0].ingredients
        val ingredientList = Regex("\n").split(ingredientsText, 0)
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in ingredientList) { ingredients.add(i) }
    }

    /**
     * Must run before anything that calls adapter or layoutManager, since it creates both. A fresh
     * adapter is built on every call, which is how openRecipe redraws the whole list.
     */
    private fun setupRecyclerView(){
        loadRecipeLists()
        recyclerView.setHasFixedSize(true)
        adapter = RecipeAdapter(ingredients)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Loads the wishlist and made strings, then sets favorite and made by scanning each
     * six-character chunk for recipeNumber. Example: wishlist "000012000034" with recipeNumber
     * "000034" sets favorite to true. Values stay as they were when the keys are absent.
     */
    private fun loadPreferences(){
        favoritesSettings = getSharedPreferences(favoritesPrefsName, MODE_PRIVATE)
        if (favoritesSettings.contains(wishlistKey)) wishlistNumbers = favoritesSettings.getString(wishlistKey, "")
        madeSettings = getSharedPreferences(madePrefsName, MODE_PRIVATE)
        if (madeSettings.contains(madeKey)) madeNumbers = madeSettings.getString(madeKey, "")
        favorite = false
        if (wishlistNumbers != null) {
            val count = wishlistNumbers!!.length / 6
            for (i in 0 until count) {
                val number = wishlistNumbers!!.substring(6 * i, 6 * (i + 1))
                if (number == recipeNumber) favorite = true
            }
        }

        made = false
        if (madeNumbers != null) {
            val count = madeNumbers!!.length / 6
            for (i in 0 until count) {
                val number = madeNumbers!!.substring(6 * i, 6 * (i + 1))
                if (number == recipeNumber) made = true
            }
        }
    }

    /**
     * Adding appends recipeNumber to the wishlist string. Removing rebuilds it from every
     * six-character chunk that differs, so all copies of the number go, and it is written back
     * only if something changed. Either way the new string goes to Firebase when signed in, and
     * the footer is redrawn so suggestion hearts match.
     */
    internal fun toggleFavorite(view: ImageView) {
        val editor = favoritesSettings.edit()
        if (!favorite) {
            favorite = true
            view.setImageResource(R.drawable.ic_heart_black_24dp)
            view.setColorFilter(ContextCompat.getColor(appContext, R.color.activeFavor))
            wishlistNumbers = wishlistNumbers!! + recipeNumber
            editor.putString(wishlistKey, wishlistNumbers)
            editor.apply()
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST")
            analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)
            if (favoritesRef != null) {
                favoritesRef!!.setValue(wishlistNumbers)
            }
            showSnackbar(getText(R.string.addedToFavorites) as String)
        } else {
            view.setImageResource(R.drawable.ic_heart_outline_black_24dp)
            view.setColorFilter(ContextCompat.getColor(appContext, R.color.tintForIcon))
            favorite = false
            var remaining = ""
            val count = wishlistNumbers!!.length / 6
            for (i in 0 until count) {
                val number = wishlistNumbers!!.substring(6 * i, 6 * (i + 1))
                if (number != recipeNumber) remaining += number
            }
            if (remaining != wishlistNumbers) {
                wishlistNumbers = remaining
                editor.putString(wishlistKey, remaining)
                editor.apply()
            }
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_wishlist")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics.logEvent("dell_from_wishlist", bundle)
            if (favoritesRef != null) {
                favoritesRef!!.setValue(wishlistNumbers)
            }
            showSnackbar(getText(R.string.dellFromFavorites) as String)
        }
        adapter.notifyItemChanged(ingredients.size + 2)
    }

    /**
     * Same add/remove scheme as toggleFavorite applied to madeNumbers, but stored only in local
     * preferences, not Firebase. The label colour changes right away.
     */
    internal fun toggleMade(view: TextView) {
        val editor = madeSettings.edit()
        if (!made) {
            view.setTextColor(ContextCompat.getColor(this, R.color.text30))
            made = true
            madeNumbers = madeNumbers!! + recipeNumber
            editor.putString(madeKey, madeNumbers)
            editor.apply()
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "add_to_made")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics.logEvent("add_to_made", bundle)
            showSnackbar(getText(R.string.addedToMade) as String)
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.tabActiveColor))
            made = false
            var remaining = ""
            val count = madeNumbers!!.length / 6
            for (i in 0 until count) {
                val number = madeNumbers!!.substring(6 * i, 6 * (i + 1))
                if (number != recipeNumber) remaining += number
            }
            if (remaining != madeNumbers) {
                madeNumbers = remaining
                editor.putString(madeKey, remaining)
                editor.apply()
            }
            showSnackbar(getText(R.string.dellFromMade) as String)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_made")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe")
            analytics.logEvent("dell_from_made", bundle)
        }
    }

    /**
     * Opens the system calendar's new-event screen prefilled with the title and description built
     * from recipeTitle. A device with no handler for the insert intent is ignored.
     */
    private fun addPrepareEventToCalendar() {
        try {
            val intent = Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.TITLE, "${getText(R.string.prepareText)} \"$recipeTitle \"")
                .putExtra(CalendarContract.Events.DESCRIPTION, "${getText(R.string.textDescriptionEvent)} \"$recipeTitle \"")
            startActivityLogged(this, intent)
        } catch (_: ActivityNotFoundException) {}
    }

    /**
     * Same as addPrepareEventToCalendar, with the second pair of title and description strings
     * used by the footer button.
     */
    private fun addSecondEventToCalendar() {
        try {
            val intent = Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.TITLE, "${getText(R.string.prepareText2)} \"$recipeTitle \"")
                .putExtra(CalendarContract.Events.DESCRIPTION, "${getText(R.string.textDescriptionEvent2)} \"$recipeTitle \"")
            startActivityLogged(this, intent)
        } catch (_: ActivityNotFoundException) {}
    }

    /**
     * Before API 23 the permission is granted at install, so the event screen opens directly.
     * Otherwise, a missing WRITE_CALENDAR permission triggers a prompt under calendarRequestCode,
     * and onRequestPermissionsResult calls back here once it is granted.
     */
    internal fun requestPrepareEventPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_CALENDAR), calendarRequestCode)
            } else {
                addPrepareEventToCalendar()
            }
        } else {
            addPrepareEventToCalendar()
        }
    }

    internal fun requestSecondEventPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_CALENDAR), secondCalendarRequestCode)
            } else {
                addSecondEventToCalendar()
            }
        } else {
            addSecondEventToCalendar()
        }
    }

    /**
     * On a grant for either calendar code, calls the matching request method again. That call now
     * finds the permission granted and opens the event screen. A denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == calendarRequestCode || requestCode == secondCalendarRequestCode) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == calendarRequestCode) requestPrepareEventPermission() else requestSecondEventPermission()
                }
        }
    }

    /**
     * Detaches earlier rating listeners, then watches each suggestion's reviews node. The average
     * is the sum of starCount over the number of children; children without starCount add nothing
     * but still count. Example: 5, 4 and one missing gives 9 / 3 = 3.0. Only the callback that
     * brings the shared counter to exactly 4 redraws the footer.
     */
    private fun loadMoreRecipesRatings(){
        for ((query, listener) in ratingListeners) query.removeEventListener(listener)
        ratingListeners.clear()
        var loadedRatings = 0
        for (i in 0 until moreRecipes.size) {
            val ratingsQuery: Query
            // The catalogue is reloaded if empty before indexing it with the slot's stored index.
            if (HomeActivity.recipes.isNotEmpty()) {
                ratingsQuery = database
                    .child(getText(R.string.name_database_posts).toString())
                    .child("user-posts")
                    .child(
                        padRecipeNumber(
                            HomeActivity.recipes[moreRecipes[i]].number.toString()
                        )
                    )
            } else {
                HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
                ratingsQuery = database
                    .child(getText(R.string.name_database_posts).toString())
                    .child("user-posts")
                    .child(
                        padRecipeNumber(HomeActivity.recipes[moreRecipes[i]].number.toString())
                    )
            }
            ratingsQuery.keepSynced(true)
            kolCounts[i] = 0
            kolStars[i] = 0f
            ratingListeners += ratingsQuery to ratingsQuery.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val kolComments = snapshot.childrenCount.toInt()
                    if (kolComments > 0) {
                        val ratings =
                            snapshot.value as MutableMap<String, HashMap<String, Any>>?
                        val ratingValues = ratings!!.values.toTypedArray()
                        var starCount = 0f
                        for (z in 0 until kolComments) {
                            if ((ratingValues[z]["starCount"] != null)) starCount +=
                                ((ratingValues[z]["starCount"] as Long).toFloat())
                        }
                        starCount /= kolComments
                        kolCounts[i] = kolComments
                        kolStars[i] = starCount
                    }

                    loadedRatings++
                    if (loadedRatings == 4) {
                        adapter.notifyItemChanged(ingredients.size+2)
                    }
                }

                override fun onCancelled(error: DatabaseError) {}
            })
        }
    }

    /**
     * Loads a Google interstitial for onBackPressed. A failure leaves it null, so nothing is shown
     * on back.
     */
    private fun loadInterstitialAd(){
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { interstitialAd = ad }
            override fun onAdFailedToLoad(e: LoadAdError) { interstitialAd = null }
        })
    }

    /**
     * Creates and loads a MAX interstitial, attaching an InterstitialRetryListener that receives a
     * fresh holder starting at 0.0 together with this activity.
     */
    internal fun loadMaxInterstitial(){
        val retryAttempt = AtomicReference<Double?>(0.0)
        maxInterstitial = MaxInterstitialAd(getString(R.string.appLovinInterstitial), this)
        maxInterstitial!!.setListener(InterstitialRetryListener(retryAttempt, this))
        maxInterstitial!!.loadAd()
    }

    /**
     * Shows whichever interstitials are loaded before the normal back handling. A MAX ad that is
     * not ready yet is skipped.
     */
    override fun onBackPressed() {
        if (maxInterstitial != null){
            if (maxInterstitial!!.isReady) maxInterstitial!!.showAd()
        }
        if (interstitialAd != null) interstitialAd!!.show(this)
        super.onBackPressed()
    }

    /**
     * Builds a long Firebase Dynamic Link to the recipe page with social preview data, then asks
     * for a short link. The share chooser opens only when that request succeeds. The minimum app
     * version comes from a string resource and must parse as an integer.
     */
    private fun shareRecipe(){
        val uri = Uri.parse(
            getString(R.string.url_for_deeplink) + "recipe" + padRecipeNumber(recipeNumber) + ".html"
        )
        val domain = getString(R.string.domen_deeplink)
        // The preview text is the first three ingredients separated by newlines. The loop breaks
        // after appending the third, so no trailing newline: "a\nb\nc".
        var shortDescription = ""
        for (i in 0 until ingredients.size) {
            shortDescription += ingredients[i]
            if (i == 2) break
            shortDescription += "\n"
        }
        val imageUrl = Uri.parse(
            "" + getText(R.string.url_for_recipes) +
                    getText(R.string.path_to_database) + "images/img" + padRecipeNumber(recipeNumber) + ".jpg"
        )

        val defaultDynamicLink = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
        val dynamicLink = defaultDynamicLink.setLink(uri)
            .setDomainUriPrefix(domain)
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder(packageName).setMinimumVersion(getString(R.string.version_for_share_link).toInt()).build())
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(recipeTitle)
                    .setDescription(shortDescription)
                    .setImageUrl(imageUrl)
                    .build()
            )
            .buildDynamicLink()

        FirebaseDynamicLinks.getInstance()
            .createDynamicLink().setLongLink(dynamicLink.uri)
            .buildShortDynamicLink()
            .addOnSuccessListener { shortLink ->
                val link: Uri? = shortLink.shortLink
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, link.toString())
                startActivityLogged(this, Intent.createChooser(intent, getText(R.string.textShare)))
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share_dynamic_link")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Recipe")
                analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
            }
    }

    /**
     * Without premium, preloads a Google interstitial and anchors an adaptive Google banner to the
     * bottom of mainLayout. On load failure, the banner is removed and a MAX interstitial and a
     * MAX banner of height banner_height take its place. On success, the list's bottom is
     * constrained to the banner's top so the banner does not cover the last rows.
     */
    private fun setupBannerAd(){
        if (!hasPremium()) {
            loadInterstitialAd()
            val layout = findViewById<ConstraintLayout>(R.id.mainLayout)
            bannerAd = AdView(this)
            if (layout != null) {
                layout.addView(bannerAd)
                val layoutParams = bannerAd!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.startToStart = R.id.mainLayout
                layoutParams.endToEnd = R.id.mainLayout
                layoutParams.bottomToBottom = R.id.mainLayout
                bannerAd!!.id = ViewCompat.generateViewId()
                bannerAd!!.adUnitId = getString(R.string.banner_recipe)
                bannerAd!!.adSize = getBannerAdSize()
                val adRequest = AdRequest.Builder().build()
                bannerAd!!.loadAd(adRequest)
                bannerAd!!.adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAd = null
                        layout.removeView(bannerAd)
                        bannerAd = null
                        loadMaxInterstitial()
                        maxBannerAd = MaxAdView(
                            getString(R.string.appLovinBanner),
                            appContext
                        )
                        maxBannerAd!!.id = View.generateViewId()
                        val height = resources.getDimensionPixelSize(R.dimen.banner_height)
                        maxBannerAd?.layoutParams = FrameLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            height
                        )
                        if (layout != null) {
                            layout.addView(maxBannerAd)
                            val param = maxBannerAd!!.layoutParams as ConstraintLayout.LayoutParams
                            param.startToStart = R.id.mainLayout
                            param.endToEnd = R.id.mainLayout
                            param.bottomToBottom = R.id.mainLayout
                            maxBannerAd!!.id = ViewCompat.generateViewId()
                            maxBannerAd!!.loadAd()
                            maxBannerAd!!.setListener(BannerAdListener())
                        }
                        super.onAdFailedToLoad(adError)
                    }

                    override fun onAdLoaded() {
                        val set = ConstraintSet()
                        set.clone(mainLayout)
                        set.connect(R.id.recycle, ConstraintSet.BOTTOM, bannerAd!!.id, ConstraintSet.TOP)
                        set.applyTo(mainLayout)
                    }
                }
            }
        }
    }

    /**
     * Width of the adaptive banner in dp: screen pixels divided by density, e.g. 1080 px at
     * density 2.75 → 392 dp.
     */
    private fun getBannerAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    // Premium purchased or a reward received within the last day
    private fun hasPremium(): Boolean {
        // Reads the premium flag and, when it is empty, treats an active reward as premium.
        settings2 = getSharedPreferences(premiumPrefsName, 0)
        var premium: String? = ""
        if (settings2.contains(premiumKey)) premium = settings2.getString(premiumKey, "")
        if (premium!!.isEmpty() && hasActiveReward()) premium = "1"
        return premium.isNotEmpty()
    }

    /**
     * The reward timestamp is epoch milliseconds stored as text. It counts while less than one day
     * has passed since then and the stored text is longer than one character.
     */
    private fun hasActiveReward(): Boolean {
        val currentTime = System.currentTimeMillis()
        val rewardSettings = getSharedPreferences("reward", 0)
        var rewardTime: String? = ""
        if (rewardSettings.contains("numbers")) rewardTime = rewardSettings.getString("numbers", "")
        return rewardTime!!.length > 1 && currentTime - rewardTime.toLong() < TimeUnit.DAYS.toMillis(1L)
    }

    /**
     * Resumes whichever banner exists. Without premium, it reloads only the interstitial kinds
     * that were already created, then refills the catalogue if it was emptied while away.
     */
    override fun onResume() {
        super.onResume()
        if (bannerAd!=null) bannerAd!!.resume()
        if (maxBannerAd!=null) maxBannerAd!!.startAutoRefresh()
        if (!hasPremium()){
            if (maxInterstitial!=null) loadMaxInterstitial()
            if (interstitialAd != null) loadInterstitialAd()
        }
        if (HomeActivity.recipes == null || HomeActivity.recipes.isEmpty()){
            HomeActivity.recipes = RecipeRepository(appContext).loadRecipes()
        }
    }

    /**
     * Pauses the Google banner and stops MAX auto-refresh while not visible; onResume undoes both.
     */
    override fun onPause() {
        if (bannerAd!=null) bannerAd!!.pause()
        if (maxBannerAd!=null) maxBannerAd!!.stopAutoRefresh()
        super.onPause()
    }

    /**
     * Detaches every Firebase listener this screen attached so none calls into the destroyed
     * activity, then destroys the banner views.
     */
    override fun onDestroy() {
        recipeRef.removeEventListener(recipeListener)
        if (favoriteListener != null) favoritesRef!!.removeEventListener(favoriteListener!!)
        if (shoppingListListener != null) shoppingListRef!!.removeEventListener(shoppingListListener!!)
        for ((query, listener) in ratingListeners) query.removeEventListener(listener)
        System.gc()
        if (bannerAd!=null)bannerAd!!.destroy()
        if (maxBannerAd!=null)maxBannerAd!!.destroy()
        super.onDestroy()
    }

    /**
     * False for null or for an activity that is finishing or destroyed. Any other context counts
     * as alive.
     */
    internal fun isActivityAlive(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) return !context.isDestroyed && !context.isFinishing
        return true
    }

    /**
     * Opens the author's recipe list for recipes[0].uid.
     */
    internal fun openUserRecipes() {
        val intent = Intent(
            this,
            UserRecipesListActivity::class.java
        )
        intent.putExtra("userUid", recipes[0].uid)
        startActivityLogged(this, intent)
    }

    internal fun openKcal() {
        startActivityLogged(this, Intent(this, KcalActivity::class.java))
    }

    /**
     * The feedback list needs a connection, checked through the active network info; when offline,
     * a snackbar is shown instead.
     */
    internal fun openFeedbacks() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            val intent = Intent(
                this,
                FeedbacksActivity::class.java
            )
            intent.putExtra("numRecipe", recipeNumber)
            intent.putExtra("titleRecipe", recipeTitle)
            startActivityLogged(this, intent)
        } else
            showSnackbar(getText(R.string.noInternetConnection) as String)
    }

    /**
     * Writing a review needs both a connection and a signed-in user. Without a user, registration
     * is opened and told the request came from the recipe screen.
     */
    internal fun openReview() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            if (auth.currentUser != null) {
                val intent = Intent(
                    this,
                    WriteReviewActivity::class.java
                )
                intent.putExtra("numRecipe", recipeNumber)
                intent.putExtra("titleRecipe", recipeTitle)
                startActivityLogged(this, intent)
            } else {
                val intent = Intent(
                    this,
                    RegistrationActivity::class.java
                )
                intent.putExtra("fromActivity", "Recipe")
                startActivityLogged(this, intent)
            }
        } else
            showSnackbar(getText(R.string.noInternetConnection) as String)
    }
}
