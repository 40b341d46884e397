/*
 * Shows the recipes flagged as new in a two-column grid, with each card's review count, average
 * star mark and a favorite heart. onCreateView builds the list from the recipe cache held in
 * HomeActivity (loading it from RecipeRepository when that is null) and creates the adapter. It
 * then attaches one database listener per recipe; each listener fills the parallel reviewCounts
 * and averageMarks lists and refreshes its card. onResume reloads favorites from shared
 * preferences into a star-separated string before redrawing. The heart button edits that string
 * and writes the unseparated form to preferences and, for a signed-in user, to that user's
 * Favorites node, while onDestroyView detaches the listeners.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.HomeActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.joooonho.SelectableRoundedImageView
import dil.meat_recipe.R
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.floor

class NewRecipesFragment : Fragment() {

    /**
     * Root view inflated in onCreateView; setupToolbar and setupRecycler look up their views
     * inside it, so both must run after inflation.
     */
    private var viewMain: View? = null
    private lateinit var mAdapter: RecyclerView.Adapter<*>
    /**
     * One map per shown recipe, keyed by the key fields below; its indices line up with
     * averageMarks and reviewCounts.
     */
    private lateinit var recipeNameList: ArrayList<HashMap<String, Any>>
    private var databaseRef: DatabaseReference? = null
    /**
     * Each listener is kept with the node it was added to, so onDestroyView can remove it from
     * that same node.
     */
    private val starListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    private lateinit var mAuth: FirebaseAuth

    private lateinit var mSettings: SharedPreferences
    /**
     * Map keys for each recipe entry; the number is stored as a String and padded to six digits
     * only where it is compared or used as a path.
     */
    private var numberKey = "NUMBER"
    private val prefsName = "myfavoritesnew"
    private val numbersKey = "numbers"
    private var language = ""

    /**
     * Set in onCreate, so every method that uses it must run after that callback.
     */
    lateinit var con: Context

    /**
     * Rebuilds the list and both score lists together, so index i refers to the same recipe in all
     * three; the scores start at zero until loadStarCounts fills them.
     */
    private fun loadRecipes() {
        reviewCounts.clear()
        averageMarks.clear()

        recipeNameList = ArrayList<HashMap<String, Any>>()
        recipeNameList.clear()

        // The parsed recipes are cached on HomeActivity, so the repository is read at most once
        // while that cache stays non-null.
        var sourceRecipes = HomeActivity.recipes
        if (sourceRecipes == null) {
            sourceRecipes = RecipeRepository(con).loadRecipes()
            HomeActivity.recipes = sourceRecipes
        }

        for (recipe in sourceRecipes) {
            // Only recipes with newFlag equal to 1 are shown; numArray is kept so a tap can open
            // the recipe by its index in the full list.
            if (recipe.newFlag == 1) {
                val item = HashMap<String, Any>()
                item[titleKey] = recipe.title
                item[numberKey] = recipe.number.toString()
                item[ingredientsKey] = recipe.ingredients
                item[directionsKey] = recipe.direction
                item[numArrayKey] = recipe.numArray
                recipeNameList.add(item)

                reviewCounts.add(0)
                averageMarks.add(0F)
            }
        }

        setupRecycler()
    }

    /**
     * A fresh adapter is made on each call, because the previous one may still point at an older
     * list.
     */
    private fun setupRecycler() {
        val recyclerView = viewMain?.findViewById<RecyclerView>(R.id.recycleView)

        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = GridLayoutManager(con, 2)

        mAdapter = RecipeAdapter(recipeNameList)
        recyclerView?.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        language = Locale.getDefault().language
        mAuth = FirebaseAuth.getInstance()
        con = requireContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewMain = inflater.inflate(R.layout.fragment_new_recipes, null)
        setupToolbar()

        val mainDataRef = FirebaseDatabase.getInstance().reference
        // With no signed-in user databaseRef stays null, and favorite changes are then saved only
        // to preferences.
        if (mAuth.currentUser != null) {
            databaseRef = mainDataRef.child("Favorites").child(mAuth.currentUser!!.uid)
        }
        // Must come before loadStarCounts, which iterates recipeNameList and calls
        // notifyItemChanged on mAdapter.
        loadRecipes()

        loadStarCounts()

        return viewMain
    }

    /**
     * Favorites are reread on each resume, so hearts reflect changes made on other screens before
     * the grid is redrawn.
     */
    override fun onResume() {
        super.onResume()
        loadFavorites()
        mAdapter.notifyDataSetChanged()
    }

    // The view's star counts are listened to again when it is made again
    override fun onDestroyView() {
        // Runs before the view is dropped so that no callback calls notifyItemChanged on an
        // adapter whose view is gone.
        starListeners.forEach { it.first.removeEventListener(it.second) }
        starListeners.clear()
        super.onDestroyView()
    }

    /**
     * Filled by the star listeners; the adapter reads them by position, so they must stay the same
     * length as recipeNameList.
     */
    val averageMarks = ArrayList<Float>()
    val reviewCounts = ArrayList<Int>()

    /**
     * In-memory form of the favorites, with "*" after each six-digit number; preferences and
     * Firebase hold the same numbers with no separators.
     */
    var favorites: String? = ""
    /**
     * When the preference key is missing, favorites keeps its current value.
     */
    private fun loadFavorites() {
        mSettings = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        if (mSettings.contains(numbersKey)) {
            favorites = mSettings.getString(numbersKey, "")
        }
        if (favorites != null) {
            // Put a "*" after every 6-digit recipe number
            var offset = 6
            // Inserting from the last block backwards keeps earlier offsets valid. Example:
            // "000012000034" gets "*" at 12, then at 6, giving "000012*000034*".
            for (i in (favorites!!.length / 6) downTo 1) {
                offset *=  i
                favorites = StringBuilder(favorites!!).insert(offset, "*").toString()
                offset = 6
            }
        }
    }

    /**
     * Adds a listener under user-posts for each shown recipe, keyed by the six-digit number.
     */
    private fun loadStarCounts() {
        val mDatabase = FirebaseDatabase.getInstance().reference
        for (i in recipeNameList.indices) {
            val number = recipeNameList[i][numberKey] as String

            val recipeNum = padRecipeNumber(number)
            val postReference = mDatabase
                .child(getText(R.string.name_database_posts).toString())
                .child("user-posts")
                .child(recipeNum)
            postReference.keepSynced(true)

            // Resets the slot so a recipe with no reviews shows 0 rather than a stale value.
            reviewCounts[i] = 0
            averageMarks[i] = 0F

            // The listener captures i, so it relies on recipeNameList keeping its order while the
            // listener is attached.
            starListeners += postReference to postReference.addValueEventListener(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Every child counts as a review in the divisor, even one that has no
                    // starCount.
                    val reviewsCount = dataSnapshot.childrenCount.toInt()

                    if (reviewsCount > 0) {
                        val hashMap = dataSnapshot.value as Map<*, *>
                        val arrayList = ArrayList(hashMap.values)
                        val array = arrayList.toTypedArray()

                        var sumOfStars = 0F

                        // Sums each review's starCount read as a Long; for example reviews of 5, 4
                        // and one with no stars give 9 / 3 = 3.0.
                        for (q in 0 until reviewsCount) {
                            val item = array[q] as HashMap<*, *>
                            if (item["starCount"] != null) {
                                val star = item["starCount"] as Long
                                sumOfStars += star
                            }
                        }

                        reviewCounts[i] = reviewsCount
                        averageMarks[i] = sumOfStars / reviewsCount
                    }

                    // Redraws only this card, and is also called when the node has no reviews.
                    mAdapter.notifyItemChanged(i)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }
    }

    private fun setupToolbar() {
        val toolbar = viewMain!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitleTextAppearance(con, R.style.OpenSansTextAppearance)
        toolbar.setTitleTextColor(ContextCompat.getColor(con, R.color.tintForToolbar))
        toolbar.title = getString(R.string.textNewRecipes)

        val arrow: Drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left_black_24dp, null)!!
        val wrapArrow: Drawable = DrawableCompat.wrap(arrow)
        DrawableCompat.setTint(wrapArrow, ContextCompat.getColor(con, R.color.tintForToolbar))
        toolbar.navigationIcon = wrapArrow
        // The cast requires the host activity to be HomeActivity; the back arrow forwards to its
        // onBackPressed.
        toolbar.setNavigationOnClickListener { (activity as HomeActivity).onBackPressed() }
    }

    /**
     * Needs a ConstraintLayout with id mainLayout in the host activity's layout.
     */
    private fun showSnackbar(text: String) {
        Snackbar.make(
            requireActivity().findViewById<ConstraintLayout>(R.id.mainLayout),
            text,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Binds each recipe map to a card. The scores come from the fragment's parallel lists, and the
     * favorite state comes from the favorites string.
     */
    inner class RecipeAdapter(private val recipes: ArrayList<HashMap<String, Any>>?) : RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        inner class RecipeViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val recipeImage: SelectableRoundedImageView = view.findViewById<SelectableRoundedImageView>(R.id.imageRecipe)!!
            val titleView: TextView = view.findViewById(R.id.textTitle)
            val ingredientsView: TextView = view.findViewById(R.id.textIngredients)
            val markView: TextView? = view.findViewById(R.id.textMark)
            val kolView: TextView? = view.findViewById(R.id.textKol)
            val favorButton: ImageView? = view.findViewById(R.id.buttonFavor)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            // A fresh ImageLoader loads the small image for each bind, keyed by the unpadded
            // recipe number.
            val recipeNumber = recipes!![position][numberKey].toString()
            val imageLoader = ImageLoader()
            imageLoader.loadSmallRecipeImage(recipeNumber, holder.recipeImage, con)

            // Counts ingredient lines and direction steps, ignoring trailing empty lines
            holder.ingredientsView.text = String.format(
                getString(R.string.ingredientsPlusSteps,
                    recipes[position][ingredientsKey].toString().split("\n".toRegex()).take(recipes[position][ingredientsKey].toString().split("\n".toRegex()).indexOfLast { it.isNotEmpty() } + 1).toTypedArray().size.toString(),
                    recipes[position][directionsKey].toString().split("\n".toRegex()).take(recipes[position][directionsKey].toString().split("\n".toRegex()).indexOfLast { it.isNotEmpty() } + 1).toTypedArray().size.toString()))
            holder.titleView.text = recipes[position][titleKey] as CharSequence?
            holder.kolView!!.text = reviewCounts[position].toString()
            // Whole averages show with no decimals and others with one, for example 4.0 shows as
            // "4" and 3.6666667 as "3.7".
            if (floor(averageMarks[position]) == averageMarks[position] ) {
                holder.markView!!.text = String.format(roundUp(averageMarks[position], 0).toString())
            } else {
                holder.markView!!.text = String.format(roundUp(averageMarks[position], 1).toString())
            }

            // The listener captures position at bind time; the check stops a stale position from
            // indexing past the list.
            holder.itemView.setOnClickListener {
                if (position < recipes.size) {
                    (activity as HomeActivity).openRecipe(recipes[position][numArrayKey] as Int)
                }
            }

            val marginLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // In a two-column grid, even positions sit on the left and get the bigger left margin,
            // while odd positions get the bigger right margin, so the outer edges are wider.
            when (position % 2) {
                0 -> {
                    marginLayoutParams.setMargins(
                        resources.getDimension(R.dimen.marginListBigger).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt()
                    )
                }
                else -> {
                    marginLayoutParams.setMargins(
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt(),
                        resources.getDimension(R.dimen.marginListBigger).toInt(),
                        resources.getDimension(R.dimen.marginListSmaller).toInt()
                    )
                }
            }
            holder.itemView.layoutParams = marginLayoutParams

            // Because "*" ends each stored number, a six-digit match can only fall on one whole
            // entry. Without it, "001234567890" would also contain "234567".
            if (favorites!!.contains(padRecipeNumber(recipes[position][numberKey].toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(con, R.color.activeFavor))
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(con, R.color.tintForIcon))
            }

            holder.favorButton!!.setOnClickListener {
                val editor = mSettings.edit()
                // Checks favorites again at click time, so the toggle follows the current string,
                // not the state when the card was bound.
                if (favorites!!.contains(padRecipeNumber(recipes[position][numberKey].toString()))) {
                    holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                    holder.favorButton!!.setColorFilter(ContextCompat.getColor(con,R.color.tintForIcon))

                    // Removes the number together with its separator, so the remaining entries
                    // keep their "*" layout.
                    favorites = favorites!!.replace(padRecipeNumber(recipes[position][numberKey].toString()) + "*" ,"")
                    // The stored form drops the separators; loadFavorites restores them on the
                    // next resume.
                    val firebaseFavorites = favorites!!.replace("*","")
                    editor.putString(numbersKey, firebaseFavorites)
                    editor.apply()
                    databaseRef?.setValue(firebaseFavorites)

                    showSnackbar(getText(R.string.dellFromFavorites) as String)
                } else {
                    holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                    holder.favorButton!!.setColorFilter(ContextCompat.getColor(con,R.color.activeFavor))

                    // Builds the new stored form from the current numbers plus this one, and saves
                    // it before favorites itself is updated.
                    val firebaseFavorites = favorites!!.replace("*","") + padRecipeNumber(recipes[position][numberKey].toString())
                    editor.putString(numbersKey, firebaseFavorites)
                    editor.apply()
                    databaseRef?.setValue(firebaseFavorites)

                    favorites = favorites + padRecipeNumber(recipes[position][numberKey].toString()) + "*"

                    showSnackbar(getText(R.string.addedToFavorites) as String)
                }
            }
        }

        /**
         * A null list shows no items.
         */
        override fun getItemCount(): Int {
            if (recipes == null) return 0
            return if (recipes.size != 0) recipes.size else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_for_recipes_list, parent, false)
            return RecipeViewHolder(view)
        }

    }

    /**
     * Left-pads with zeros to six characters, adding at most five, so "42" becomes "000042";
     * values of six or more characters are returned unchanged.
     */
    fun padRecipeNumber(value: String): String {
        var addon = value
        if (addon.length < 6) addon = "0$addon"
        if (addon.length < 6) addon = "0$addon"
        if (addon.length < 6) addon = "0$addon"
        if (addon.length < 6) addon = "0$addon"
        if (addon.length < 6) addon = "0$addon"
        return addon
    }

    private val numArrayKey = "NUMARRAY"
    private var directionsKey = "DIRECTIONS"
    private var ingredientsKey = "INGREDIENTS"
    private val titleKey = "TITLE"

    /**
     * Builds the BigDecimal from the Float's printed text rather than its binary value, then
     * rounds half up, so 2.25 at one place gives 2.3.
     */
    fun roundUp(value: Float, places: Int): BigDecimal {
        return BigDecimal("" + value).setScale(places, RoundingMode.HALF_UP)
    }
}
