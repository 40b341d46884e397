/*
 * Shows the recipes of one category or meal in a two-column grid. The user can re-sort them from a
 * spinner, each card shows a live rating from Firebase Realtime Database, and a heart button
 * toggles the recipe as a favorite. onCreate reads the arguments, and onCreateView filters the
 * shared HomeActivity.recipes list into recipes and builds the toolbar, spinner and adapter. Each
 * spinner choice reorders recipes in place, rebuilds the adapter and registers new rating
 * listeners, whose callbacks write feeds and mark into the Recipe objects and refresh their cards.
 * Favorites live in SharedPreferences as concatenated six-digit ids and are reloaded on every
 * onResume.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.CategoryActivity
import com.seltaria.meatrecipes.HomeActivity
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
import kotlin.math.floor

@Suppress("UNUSED_PARAMETER")
class CategoryFragment : Fragment() {

    private lateinit var viewMain: View
    /**
     * Values below 100 are matched against Recipe.category; 100 and above are matched against
     * Recipe.meal, and the toolbar has titles for 100 to 103.
     */
    private var numCategory: Int = 0
    private lateinit var database: DatabaseReference
    private lateinit var analytics: FirebaseAnalytics
    /**
     * Reassigned for every recipe in loadRatings, so after the loop it points only at the last
     * recipe; ratingListeners keeps each reference paired with its own listener.
     */
    private lateinit var recipeRef: DatabaseReference
    /**
     * Holds each reference together with its listener because removeEventListener must be called
     * on the same reference the listener was added to.
     */
    private val ratingListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    private lateinit var adapter: RecipeAdapter
    private var screenWidth: Int = 0
    private lateinit var context: Context
    private lateinit var auth: FirebaseAuth
    private var favoritesRef: DatabaseReference? = null
    private lateinit var settings: SharedPreferences
    /**
     * The adapter is given this same list instance, so the sorts refill it in place rather than
     * replacing it.
     */
    private val recipes = ArrayList<Recipe>()
    /**
     * After loadFavorites this holds the ids with a '*' after each, e.g. "000012*000345*", and
     * membership is tested with contains on a padded id.
     */
    private var wishlist: String? = ""
    private val preferencesName = "myfavoritesnew"
    private val favoritesKey = "numbers"
    /**
     * True means the host is HomeActivity and false means CategoryActivity; the back-navigation
     * and openRecipe casts depend on this matching the real host.
     */
    private var isVisible: Boolean = true



    /**
     * favoritesRef is set only for a signed-in user; otherwise it stays null and the favorite
     * toggles skip the remote write through ?.
     */
    private fun initFirebase() {
        analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("full_text", "list screen")
        analytics.logEvent("list_screen", bundle)
        database = FirebaseDatabase.getInstance().reference
        if (auth.currentUser != null) {
            favoritesRef = database.child("Favorites").child(auth.currentUser!!.uid)
        }
    }

    private fun setupToolbar() {
        val toolbar = viewMain.findViewById<Toolbar>(R.id.toolbar)

        // A value not listed here leaves the toolbar title as it is in the layout.
        when(numCategory) {
            0 -> toolbar.title = this.getString(R.string.textCategory1)
            1 -> toolbar.title = this.getString(R.string.textCategory2)
            2 -> toolbar.title = this.getString(R.string.textCategory3)
            3 -> toolbar.title = this.getString(R.string.textCategory4)
            4 -> toolbar.title = this.getString(R.string.textCategory5)
            5 -> toolbar.title = this.getString(R.string.textCategory6)
            6 -> toolbar.title = this.getString(R.string.textCategory7)
            7 -> toolbar.title = this.getString(R.string.textCategory8)
            8 -> toolbar.title = this.getString(R.string.textCategory9)
            9 -> toolbar.title = this.getString(R.string.textCategory10)
            10 -> toolbar.title = this.getString(R.string.textCategory11)
            11 -> toolbar.title = this.getString(R.string.textCategory12)
            12 -> toolbar.title = this.getString(R.string.textCategory13)
            13 -> toolbar.title = this.getString(R.string.textCategory14)
            100 -> toolbar.title = this.getString(R.string.textBreakfast)
            101 -> toolbar.title = this.getString(R.string.textSupper)
            102 -> toolbar.title = this.getString(R.string.textLunch)
            103 -> toolbar.title = this.getString(R.string.textDinner)
        }
        toolbar.setTitleTextAppearance(context, R.style.OpenSansTextAppearance)
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.tintForToolbar))
        val navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left_black_24dp, null)
        val wrapIcon = DrawableCompat.wrap(navigationIcon!!)
        DrawableCompat.setTint(wrapIcon, ContextCompat.getColor(context, R.color.tintForToolbar))
        toolbar.navigationIcon = wrapIcon
        // The back arrow delegates to onBackPressed of whichever activity isVisible says hosts
        // this fragment.
        if (isVisible) {
            toolbar.setNavigationOnClickListener { view -> navigateBackHome(view) }
        } else {
            toolbar.setNavigationOnClickListener { view -> navigateBackCategory(view) }
        }
        // The arguments are read again here, and the toolbar is hidden when isVisible is false.
        val visible = arguments?.getBoolean("isVisible", true)
        if (!visible!!) {
            toolbar.visibility = View.GONE
        }

    }

    private fun navigateBackHome(view: View) {
        (activity as HomeActivity).onBackPressed()
    }

    private fun navigateBackCategory(view: View) {
        (activity as CategoryActivity).onBackPressed()
    }

    /**
     * Needs the host activity's layout to contain a ConstraintLayout with id mainLayout.
     */
    private fun showSnackbar(message: String) {
        val activityView: ConstraintLayout = requireActivity().findViewById(R.id.mainLayout)

        val snackbar: Snackbar = Snackbar.make(
                activityView,
                message,
                Snackbar.LENGTH_SHORT
        )
        snackbar.show()
    }

    /**
     * Every sort follows the same steps: sort a copy, refill recipes in place, bind a new adapter,
     * then reload the ratings, which resets feeds and mark to zero until the callbacks arrive.
     */
    private fun sortByAlphabet() {
        val sortedRecipes = ArrayList<Recipe>()
        sortedRecipes.addAll(recipes.sortedWith(TitleAscComparator()))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    private fun sortByAlphabetReverse() {
        val sortedRecipes = ArrayList<Recipe>()
        sortedRecipes.addAll(recipes.sortedWith(TitleDescComparator()))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    private fun sortByKolFeedsReverse() {
        val sortedRecipes = ArrayList<Recipe>()
        // FeedsDescComparator is wrapped first in ThenByMarkDesc and then in ThenByTitleAsc. The
        // sort runs on the feeds and mark values left by the previous rating load, before
        // loadRatings resets them.
        sortedRecipes.addAll(recipes.sortedWith(ThenByTitleAsc(ThenByMarkDesc(FeedsDescComparator()))))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    private fun sortByMarkReverse() {
        val sortedRecipes = ArrayList<Recipe>()
        // Same chain as the feeds sort, but with MarkDescComparator as the base and
        // ThenByFeedsDesc as the first tie-breaker.
        sortedRecipes.addAll(recipes.sortedWith(ThenByTitleAsc(ThenByFeedsDesc(MarkDescComparator()))))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    private fun sortByNewFirst() {
        val sortedRecipes = ArrayList<Recipe>()
        sortedRecipes.addAll(recipes.sortedWith(NumberDescComparator()))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    private fun sortByOldFirst() {
        val sortedRecipes = ArrayList<Recipe>()
        sortedRecipes.addAll(recipes.sortedWith(NumberAscComparator()))
        recipes.clear()
        recipes.addAll(sortedRecipes)
        setupRecyclerView(recipes)
        loadRatings()
    }

    /**
     * Creates a new layout manager and adapter on every call. The adapter field is replaced, so
     * rating callbacks and onResume always notify the adapter that is currently bound.
     */
    private fun setupRecyclerView(lastRecipes: ArrayList<Recipe>) {

        val recycleView = viewMain.findViewById<RecyclerView>(R.id.recycleView)
        recycleView.setHasFixedSize(true)
        recycleView.layoutManager = GridLayoutManager(context, 2)
        adapter = RecipeAdapter(lastRecipes)
        recycleView.adapter = adapter
    }

    private fun loadFavorites() {
        // If the key is absent, wishlist keeps whatever value it already holds.
        settings = requireActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        if (settings.contains(favoritesKey)) {
            wishlist = settings.getString(favoritesKey, "")
        }
        // Stored ids are six digits each; put a '*' after every id
        if (wishlist != null) {
            // Inserts from the end backwards so earlier offsets do not shift. For "000012000345"
            // (length 12), '*' goes in at 12 and then at 6, giving "000012*000345*".
            for (i in (wishlist!!.length / 6) downTo 1) {
                wishlist = StringBuilder(wishlist!!).insert(i * 6, "*").toString()
            }
        }
    }

    // Each sort loads the ratings again, so the listeners of the last one go first
    private fun removeRatingListeners() {
        ratingListeners.forEach { it.first.removeEventListener(it.second) }
        ratingListeners.clear()
    }

    /**
     * For each recipe, listens at <posts database name>/user-posts/<six-digit number>, with
     * keepSynced keeping that path cached locally.
     */
    private fun loadRatings() {
        removeRatingListeners()
        val size = this.recipes.size
        for (i in 0 until size) {
            val paddedNumber = padId(recipes.get(i).number.toString())
            recipeRef = database.child(getText(R.string.name_database_posts).toString()).child("user-posts").child(paddedNumber)
            recipeRef.keepSynced(true)
            // Resets the values so a card shows zero until its callback arrives.
            this.recipes.get(i).feeds = 0
            this.recipes.get(i).mark = "0"
            // The callback captures the Recipe object, not the index, so it can still find the
            // card's position with indexOf after a later re-sort.
            val recipe = recipes[i]
            ratingListeners += recipeRef to recipeRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // After onDestroy clears recipes, any late callback does nothing.
                    if (!recipes.isEmpty()) {
                        // Every child counts toward the average, even one without starCount. For
                        // stars 5, 4 and 4, the count is 3, the total is 13 and the mark is
                        // "4.3333335".
                        var count = dataSnapshot.childrenCount.toInt()
                        var totalStars = 0F
                        if (count>0) {
                            // Each child is expected to be a map; the value cast fails otherwise.
                            val ratings = dataSnapshot.value as Map<*, *>?

                            val ratingValues = ratings!!.values.toTypedArray()

                            for (i in 0 until count) {
                                if ((ratingValues[i] as HashMap<*, *>)["starCount"] != null) {
                                    totalStars += (ratingValues[i] as HashMap<*, *>)["starCount"] as Long
                                }
                            }
                            recipe.feeds = count
                            recipe.mark = (totalStars / count).toString()
                        }
                        // Runs even when there are no ratings, so the card still redraws.
                        adapter.notifyItemChanged(recipes.indexOf(recipe))
                    }
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }
    }


    /**
     * Rounds through the Float's string form. 4.3333335 with 1 place gives 4.3, and 2.25 gives 2.3
     * because ties round up.
     */
    fun roundValue(number: Float, places: Int): BigDecimal {
        return BigDecimal("" + number).setScale(places, BigDecimal.ROUND_HALF_UP)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument defaults to category 0, and a missing isVisible defaults to the
        // HomeActivity host.
        numCategory = arguments?.getInt("numCategory", 0) ?: 0
        isVisible = arguments?.getBoolean("isVisible", true) ?: true
        auth = FirebaseAuth.getInstance()
        context = requireContext()
        val metrics =  resources.displayMetrics
        // Used as the spinner drop-down width so the list spans the screen.
        screenWidth = metrics.widthPixels
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewMain = inflater.inflate(R.layout.fragment_category, null)

        initFirebase()
        // HomeActivity.recipes is a shared static list, loaded once from RecipeRepository when
        // empty. The filter adds the same Recipe objects, so rating updates and resets here also
        // change the entries in that shared list.
        if (HomeActivity.recipes==null) {
            HomeActivity.recipes = RecipeRepository(context).loadRecipes()
        }
        if (numCategory<100) {
            for (i in 0 until HomeActivity.recipes.size) {
                if (HomeActivity.recipes[i].category == numCategory) {
                    recipes.add(HomeActivity.recipes[i])
                }
            }
        } else {
            for (i in 0 until HomeActivity.recipes.size) {
                if (HomeActivity.recipes[i].meal == numCategory) {
                    recipes.add(HomeActivity.recipes[i])
                }
            }
        }
        setupToolbar()

        // The order of these labels must match the positions handled in onItemSelected.
        val sortNames = arrayOf(
                this.getString(R.string.textOldFirst),
                this.getString(R.string.textNewFirst),
                this.getString(R.string.textByKolFeedsReverse),
                this.getString(R.string.textByMarkReverse),
                this.getString(R.string.textByAlphabet),
                this.getString(R.string.textAlphabetReverse)
        )

        val spinner = viewMain.findViewById<Spinner>(R.id.spinner)
        spinner.dropDownWidth = screenWidth
        val adapter = ArrayAdapter(context, R.layout.spinner_item_top, R.id.textItem, sortNames)
        adapter.setDropDownViewResource(R.layout.spinner_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> sortByOldFirst()
                    1 -> sortByNewFirst()
                    2 -> sortByKolFeedsReverse()
                    3 -> sortByMarkReverse()
                    4 -> sortByAlphabet()
                    5 -> sortByAlphabetReverse()
                    else -> {print("11")}
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Binds the adapter once with the unsorted list; onResume relies on this lateinit adapter
        // already being set.
        setupRecyclerView(recipes)
        return viewMain
    }

    /**
     * Detaches every rating listener and empties the list so pending callbacks stop touching the
     * views.
     */
    override fun onDestroy() {
        removeRatingListeners()
        recipes.clear()
        super.onDestroy()
    }

    /**
     * Reloads favorites so the hearts reflect changes made while another screen was shown.
     */
    override fun onResume() {
        super.onResume()
        loadFavorites()
        adapter.notifyDataSetChanged()
    }

    // Left-pads a recipe number with zeros to six digits
    fun padId(number : String) : String {
        // Adds at most five zeros: "345" becomes "000345", and a number of six or more digits is
        // returned unchanged.
        var s = number
        if (s.length < 6) s = "0" + s
        if (s.length < 6) s = "0" + s
        if (s.length < 6) s = "0" + s
        if (s.length < 6) s = "0" + s
        if (s.length < 6) s = "0" + s
        return s
    }

    /**
     * items is the same list instance as recipes, which is why the methods below mix the two when
     * reading by position.
     */
    inner class RecipeAdapter(private val items: ArrayList<Recipe>?) : RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        /**
         * All views are looked up as nullable and dereferenced with !! during binding, so the item
         * layout must contain every one of these ids.
         */
        inner class RecipeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val kolView: TextView? = view.findViewById(R.id.textKol)
            val markView: TextView? = view.findViewById(R.id.textMark)
            val image: SelectableRoundedImageView? = view.findViewById(R.id.imageRecipe)
            val titleView: TextView? = view.findViewById(R.id.textTitle)
            val ingredientsView: TextView? = view.findViewById(R.id.textIngredients)
            val favorButton: ImageView? = view.findViewById(R.id.buttonFavor)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeAdapter.RecipeViewHolder {
            return RecipeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_for_recipes_list, parent, false))
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            holder.kolView!!.text = items!![position].feeds.toString()
            if (recipes[position].feeds>0) {
                // A whole mark such as "4.0" is shown as "4"; "4.3333335" is shown as "4.3".
                val mark = items[position].mark.toFloat()
                if (floor(mark.toDouble()).toFloat() == mark) {
                    holder.markView!!.text = String.format(roundValue(mark, 0).toString())
                } else {
                    holder.markView!!.text = String.format(roundValue(mark, 1).toString())
                }
            } else {
                holder.markView!!.text = "0"
            }
            // Counts lines by splitting on newlines and dropping trailing empty pieces, so
            // "a\nb\n" counts as 2.
            val  ingredientLines = Regex("\n").split(items[position].ingredients, 0).dropLastWhile { it.isEmpty() }
            val  directionLines = Regex("\n").split(items[position].direction, 0).dropLastWhile { it.isEmpty() }
            holder.ingredientsView!!.text = String.format(this@CategoryFragment.getString(R.string.ingredientsPlusSteps, ingredientLines.size.toString(), directionLines.size.toString()))

            ImageLoader().loadSmallRecipeImage(items[position].number.toString(), holder.image!!, context)
            holder.titleView!!.text = items[position].title
            if (wishlist!!.contains(padId(items[position].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(context, R.color.activeFavor))
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(context, R.color.tintForIcon))
            }
            // Both click listeners capture the position at bind time.
            holder.favorButton!!.setOnClickListener { view -> onFavoriteClick(position, holder, view) }
            holder.itemView.setOnClickListener { view -> onItemClick(position, view) }
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // In the two-column grid, odd positions are the right-hand column, so the bigger
            // margin goes on the outer edge of each card.
            if (position % 2 != 0) {
                lp.setMargins(
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListBigger).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
            } else {
                lp.setMargins(
                        resources.getDimension(R.dimen.marginListBigger).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
            }
            holder.itemView.layoutParams = lp


        }

        /**
         * Opens the recipe by its numArray through the host activity chosen by isVisible.
         */
        private fun onItemClick(position: Int, view: View) {
            if (position<items!!.size) {
                if (isVisible) {
                  ( activity as HomeActivity).openRecipe(items[position].numArray)
                } else {
                  ( activity as CategoryActivity).openRecipe(items[position].numArray)
                }
            }
        }

        /**
         * Toggles one favorite. The '*'-separated wishlist stays in memory, while
         * SharedPreferences and Favorites/<uid> get the bare concatenated ids. Removing "000012"
         * from "000012*000345*" leaves "000012*" out of the list and stores "000345".
         */
        private fun onFavoriteClick(position: Int, holder: RecipeViewHolder, view: View) {
            val editor = settings.edit()
            if (wishlist!!.contains(padId(recipes[position].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(context, R.color.tintForIcon))
                wishlist = wishlist!!.replace(padId(items!![position].number.toString()) + "*", "")
                val justnumbers = wishlist!!.replace("*", "")
                editor.putString(favoritesKey, justnumbers)
                editor.apply()
                var bundle = Bundle()
                bundle.putString("item_id", "dell_from_wishlist")
                bundle.putString("content_type", "recipe")
                analytics.logEvent("dell_from_wishlist", bundle)
                favoritesRef?.setValue(justnumbers)
                showSnackbar(getText(R.string.dellFromFavorites) as String)
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(context, R.color.activeFavor))
                // The stored string is built from the ids already present plus the new one, before
                // the in-memory wishlist is extended below.
                val justnumbers = wishlist!!.replace("*", "") + padId(items!![position].number.toString())
                editor.putString(favoritesKey, justnumbers)
                editor.apply()
                var bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST")
                analytics.logEvent("add_to_wishlist", bundle)
                favoritesRef?.setValue(justnumbers)
                wishlist += padId(items[position].number.toString()) + "*"
                showSnackbar(getText(R.string.addedToFavorites) as String)
            }

        }

        /**
         * Returns zero when no list was given.
         */
        override fun getItemCount(): Int = items?.size ?: 0
    }

}
