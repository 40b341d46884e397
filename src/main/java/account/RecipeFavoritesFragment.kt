/*
 * Shows the user's favorite recipes as a two-column grid of cards. On each resume it reads one
 * string of concatenated six-character recipe numbers from shared preferences, splits it, and
 * builds one map per matching recipe from the recipes held on HomeActivity, loading them through
 * RecipeRepository first if they are absent. The inner adapter binds those maps to cards, and its
 * heart button takes a recipe out of the stored string, in preferences and, when a user was signed
 * in, in Firebase. loadMarks then starts one Firebase read per row and hands each to
 * StarCountListener with the row index. onCreateView must run before onResume, because it sets the
 * views, settings and context that the refresh uses.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.HomeActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.joooonho.SelectableRoundedImageView
import dil.meat_recipe.R
import java.math.BigDecimal
import java.util.Locale

class RecipeFavoritesFragment : Fragment() {

    private var viewMain: View? = null
    internal lateinit var mRecyclerView: RecyclerView
    internal lateinit var mAdapter: RecyclerView.Adapter<*>
    private lateinit var mLayoutManager: GridLayoutManager
    private lateinit var mAuth: FirebaseAuth
    /**
     * Stays null when no user is signed in at view creation, so removing a favorite then updates
     * only the preferences.
     */
    internal var mDatabase: DatabaseReference? = null
    internal lateinit var mSettings: SharedPreferences
    internal lateinit var noLayout: ConstraintLayout
    /**
     * Rebuilt on every refresh, and the same list object is handed to the adapter. Removing from
     * it in the click handler therefore also removes the row from the adapter's dataset.
     */
    internal lateinit var recipeNameList: ArrayList<HashMap<String, Any>>

    private val PREFS_NAME = "myfavoritesnew"
    internal val KEY_NUMBERS = "numbers"
    /**
     * Holds the concatenated ids, so "000012000345" means two favorites. If preferences lack the
     * key, it keeps its previous value.
     */
    internal var favorites_numbers: String? = ""
    private var language = ""
    private var recipeNumbers = ArrayList<String>()
    private val KEY_TITLE = "TITLE"
    private val KEY_NUMBER = "NUMBER"
    private val KEY_NUMARRAY = "NUMARRAY"
    private var KEY_INGREDIENTS = "INGREDIENTS"
    private var KEY_DIRECTIONS = "DIRECTIONS"
    private var KEY_KOL = "KOL"
    private var KEY_MARK = "MARK"
    internal lateinit var con: Context
    /**
     * Index of the last card opened, reused on resume to scroll back to it.
     */
    internal var scrollPosition: Int = 0

    /**
     * Rebuilds the rows from favorites_numbers, swaps in a new adapter and then requests marks.
     * The marks step comes last because it reads the rows by index.
     */
    private fun refreshList() {
        recipeNumbers.clear()
        recipeNameList = ArrayList()
        recipeNameList.clear()

        // Favorites are stored as one string of concatenated 6-digit recipe numbers
        var position: Int
        if (favorites_numbers != null) {
            // Integer division drops a trailing partial chunk, so a 14-character string yields 2
            // ids and the last 2 characters are ignored.
            val count = favorites_numbers!!.length / 6
            for (i in 0 until count) {
                position = i * 6
                recipeNumbers.add(favorites_numbers!!.substring(position, position + 6))
            }
        }

        // The recipes are cached statically on HomeActivity, so the repository is read only when
        // that cache is null.
        if (HomeActivity.recipes == null) {
            val repository = RecipeRepository(con)
            HomeActivity.recipes = repository.loadRecipes()
        }

        // Rows follow the order of the stored string, not the recipe list. An id with no matching
        // recipe is skipped, and a chunk that isn't numeric makes toInt throw. For example,
        // "000012" becomes 12 for the comparison.
        for (x in recipeNumbers.indices) {
            val recipeNumber = recipeNumbers[x].toInt()
            for (y in HomeActivity.recipes.indices) {
                val recipe = HomeActivity.recipes[y]
                if (recipe.number == recipeNumber) {
                    val hashMap = HashMap<String, Any>()
                    hashMap[KEY_TITLE] = recipe.title
                    hashMap[KEY_NUMBER] = recipe.number.toString()
                    hashMap[KEY_NUMARRAY] = recipe.numArray
                    hashMap[KEY_INGREDIENTS] = recipe.ingredients
                    hashMap[KEY_DIRECTIONS] = recipe.direction
                    // The count and mark start at zero. Each row's index is later passed to
                    // StarCountListener in loadMarks.
                    hashMap[KEY_KOL] = 0
                    hashMap[KEY_MARK] = 0f
                    recipeNameList.add(hashMap)
                    break
                }
            }
        }

        // The grid or the placeholder layout is shown, depending on whether any favorite matched a
        // recipe.
        if (recipeNameList.isNotEmpty()) {
            mRecyclerView.visibility = View.VISIBLE
            noLayout.visibility = View.INVISIBLE
        } else {
            mRecyclerView.visibility = View.INVISIBLE
            noLayout.visibility = View.VISIBLE
        }

        setupRecyclerView()
        loadMarks()
    }

    private fun setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true)
        // A new layout manager is created on each refresh, and onResume reads itemCount from this
        // latest one.
        mLayoutManager = GridLayoutManager(con, 2)
        mRecyclerView.layoutManager = mLayoutManager
        mAdapter = RecipeAdapter(recipeNameList)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Reads the value only when the key exists, so a missing key leaves favorites_numbers
     * unchanged.
     */
    private fun loadSettings() {
        if (mSettings.contains(KEY_NUMBERS)) {
            favorites_numbers = mSettings.getString(KEY_NUMBERS, "")
        }
    }

    /**
     * For each row, queries the node posts-name/user-posts/<six-character id> once, with
     * keepSynced keeping that node in the local cache.
     */
    private fun loadMarks() {
        var i: Int
        var paddedNumber: String
        var starRef: Query
        val databaseRef = FirebaseDatabase.getInstance().reference

        i = 0
        var count = recipeNameList.size
        while (i < count) {
            val mNumber = recipeNameList[i][KEY_NUMBER] as String
            // The row stores the unpadded number, e.g. "12", so it is padded back to "000012" to
            // form the database key.
            paddedNumber = padRecipeId(mNumber)
            starRef = databaseRef.child(this.getText(R.string.name_database_posts).toString()).child("user-posts").child(paddedNumber)
            starRef.keepSynced(true)
            starRef.addListenerForSingleValueEvent(StarCountListener(i, this))
            i++
        }
    }

    internal fun showSnackbar(text: String) {
        val snackbar = Snackbar.make(requireActivity().findViewById<ConstraintLayout>(R.id.mainLayout),
            text, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views, preferences, the signed-in user's Favorites reference and the context are all
        // captured here for later use by onResume and the adapter.
        viewMain = inflater.inflate(R.layout.fragment_favorites_favorites, null)
        noLayout = viewMain!!.findViewById(R.id.noLayout)
        mRecyclerView = viewMain!!.findViewById<RecyclerView>(R.id.recycleView)!!
        language = Locale.getDefault().language

        mAuth = FirebaseAuth.getInstance()
        val mDatabaseReference = FirebaseDatabase.getInstance().reference
        if (mAuth.currentUser != null) {
            mDatabase = mDatabaseReference.child("Favorites").child(mAuth.currentUser!!.uid)
        }
        mSettings = requireActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        con = requireContext()
        return viewMain
    }

    override fun onResume() {
        super.onResume()
        loadSettings()
        refreshList()
        // The index is checked against the current item count, so an index left over from a longer
        // list is not scrolled to.
        if (scrollPosition != -1) {
            if (scrollPosition < mLayoutManager.itemCount) mLayoutManager.scrollToPosition(scrollPosition)
        }
    }

    // Left-pads the recipe number with zeros to 6 characters
    fun padRecipeId(numberString: String): String {
        var n = numberString
        // Each check adds at most one zero, so five checks fill an input of one to five characters
        // out to six, e.g. "345" becomes "000345". Input of six or more characters is returned
        // unchanged.
        if (n.length < 6)
            n = "0$n"
        if (n.length < 6)
            n = "0$n"
        if (n.length < 6)
            n = "0$n"
        if (n.length < 6)
            n = "0$n"
        if (n.length < 6)
            n = "0$n"
        return n
    }

    fun roundUp(value: Float, places: Int): BigDecimal {
        // The BigDecimal is built from the float's decimal string, so 4.35f rounds as "4.35" to
        // 4.4 under HALF_UP, not from its binary value.
        return BigDecimal("" + value).setScale(places, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * Binds each favorite map to a card.
     */
    inner class RecipeAdapter(private val mDataset: ArrayList<HashMap<String, Any>>?) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_for_recipes_list, parent, false)
            return RecipeViewHolder(itemView, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            ImageLoader()
                .loadRecipeImage(mDataset!![position][KEY_NUMBER].toString(),
                    holder.imageView,
                con)
            // Counts the lines of ingredients and directions, dropping trailing empty lines, so
            // "a\nb\n" counts as 2.
            val str = getString(
                R.string.ingredientsPlusSteps,
                mDataset[position][KEY_INGREDIENTS].toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().size.toString(),
                mDataset[position][KEY_DIRECTIONS].toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().size.toString()
            )
            holder.ingredientsText.text = String.format(str)
            holder.titleText.text = mDataset[position][KEY_TITLE] as CharSequence?
            holder.kolText!!.text = mDataset[position][KEY_KOL].toString()
            val mark = mDataset[position][KEY_MARK] as Float
            val mark_int =
                Math.floor(mark.toDouble()).toFloat()
            // Whole marks are shown without a decimal (4.0 shows "4"), others with one place (4.25
            // shows "4.3").
            if (mark_int == mark)
                holder.markText!!.text = String.format(roundUp(mark, 0).toString())
            else
                holder.markText!!.text = String.format(roundUp(mark, 1).toString())

            // The listener captures the position at bind time. The size check stops a stale
            // position from indexing past the end after removals, and the saved position lets
            // onResume scroll back to this card.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (position < mDataset.size) {
                        (activity as HomeActivity).openRecipe(mDataset[position][KEY_NUMARRAY] as Int)
                        scrollPosition = position
                    }
                }
            })

            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Odd positions form the right column and get the larger margin on the right; even
            // positions get it on the left. This gives both columns the same outer spacing.
            if (position % 2 != 0) params.setMargins(
                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                resources.getDimension(R.dimen.marginListBigger).toInt(),
                resources.getDimension(R.dimen.marginListSmaller).toInt()
            )
            else params.setMargins(
                resources.getDimension(R.dimen.marginListBigger).toInt(),
                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                resources.getDimension(R.dimen.marginListSmaller).toInt()
            )
            holder.itemView.layoutParams = params
            // Every row here is a favorite, so each heart is drawn filled in the active color.
            holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
            holder.favorButton!!.setColorFilter(ContextCompat.getColor(con,
                R.color.activeFavor))
            holder.favorButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val editor = mSettings.edit()
                    // Drops every chunk equal to this recipe's padded id, so duplicate entries are
                    // all removed in one tap.
                    favorites_numbers = favorites_numbers!!.chunked(6).filter { it != padRecipeId(mDataset[position][KEY_NUMBER]
                        .toString()) }.joinToString("")
                    editor.putString(KEY_NUMBERS, favorites_numbers)
                    editor.apply()
                    // mDataset is this same list, so the size reads below already see the removal.
                    recipeNameList.removeAt(position)
                    mDatabase?.setValue(favorites_numbers)
                    notifyItemRemoved(position)
                    // Rebinding the following rows refreshes their captured positions, which have
                    // shifted down by one.
                    notifyItemRangeChanged(position, mDataset.size - position)
                    showSnackbar(getText(R.string.dellFromFavorites) as String)
                    // Removing the last favorite switches to the placeholder layout without a full
                    // refresh.
                    if (mDataset.size == 0) {
                        mRecyclerView.visibility = View.INVISIBLE
                        noLayout.visibility = View.VISIBLE
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            // Returns zero when the adapter was given no list.
            return mDataset?.size ?: 0
        }

        /**
         * Looks up the card's views once per holder, so binding only sets their contents.
         */
        inner class RecipeViewHolder(view: View, type: Int) :
            RecyclerView.ViewHolder(view) {
            var kolText: TextView?
            var markText: TextView?
            var imageView: SelectableRoundedImageView
            var titleText: TextView
            var ingredientsText: TextView
            var favorButton: ImageView?

            init {
                kolText = view.findViewById(R.id.textKol)
                markText = view.findViewById(R.id.textMark)
                imageView = view.findViewById<SelectableRoundedImageView>(R.id.imageRecipe)!!
                titleText = view.findViewById(R.id.textTitle)
                ingredientsText = view.findViewById(R.id.textIngredients)
                favorButton = view.findViewById(R.id.buttonFavor)
            }
        }
    }

}
