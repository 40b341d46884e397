/*
 * Shows the user's "made" recipes as a two-column grid and lets the user remove entries from it.
 * On each resume, the fragment reads a string of concatenated six-digit recipe codes from
 * SharedPreferences and looks each code up in the shared recipe list on HomeActivity. It turns
 * every match into a HashMap row for the inner adapter. It then starts one Firebase Realtime
 * Database read per row; each read fills in the review count and average star rating and refreshes
 * that row. The remove button rewrites the stored code string and drops the row, while clicking a
 * row opens the recipe and records the position that onResume scrolls back to.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.HomeActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.joooonho.SelectableRoundedImageView
import dil.meat_recipe.R
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.floor

class MadeRecipesFragment : Fragment() {

    private lateinit var rootView: View
    private lateinit var context: Context
    private var language = ""

    private lateinit var auth: FirebaseAuth

    /**
     * Concatenated six-character codes mirroring the preference under numbersKey, e.g.
     * "000012000345" holds recipes 12 and 345.
     */
    private var madeNumbers = ""

    private val prefsName = "mymade"
    private val numbersKey = "numbers"

    private lateinit var settings: SharedPreferences

    /**
     * Keys of each row map; KOL holds the review count as Int and MARK the average as Float, both
     * zero until fetchRecipeStats fills them.
     */
    private val titleKey = "TITLE"
    private val numberKey = "NUMBER"
    private val numArrayKey = "NUMARRAY"
    private var ingredientsKey = "INGREDIENTS"
    private var directionsKey = "DIRECTIONS"
    private var kolKey = "KOL"
    private var markKey = "MARK"

    private lateinit var adapter: RecyclerView.Adapter<*>

    private var madeCodes = ArrayList<String>()

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: ConstraintLayout
    private lateinit var recipeNameList: ArrayList<HashMap<String, Any>>
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Position of the last clicked row, restored in onResume; starts at 0.
     */
    private var scrollPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_favorites_made, null)

        emptyLayout = rootView.findViewById<ConstraintLayout>(R.id.noLayout)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycleView)

        language = Locale.getDefault().language

        auth = FirebaseAuth.getInstance()

        // Opened here because onResume, which runs after onCreateView, reads it in
        // loadMadeNumbers.
        settings = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        context = requireContext()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Codes must be loaded before loadRecipes parses them, and loadRecipes replaces
        // layoutManager, so the scroll check below uses the new one.
        loadMadeNumbers()
        loadRecipes()

        // Skips the restore when the saved position no longer exists, e.g. after removals shrank
        // the list below it.
        if (!(scrollPosition == -1 || scrollPosition >= layoutManager.itemCount)) {
            layoutManager.scrollToPosition(scrollPosition)
        }
    }

    private fun loadMadeNumbers() {
        // When the key is absent, madeNumbers keeps its earlier value, initially empty, so no rows
        // are built.
        if (settings.contains(numbersKey))
            madeNumbers = settings.getString(numbersKey, "") ?: ""
    }

    private fun loadRecipes() {
        madeCodes.clear()
        recipeNameList = ArrayList()
        recipeNameList.clear()

        // Made recipes are stored as concatenated six-digit recipe numbers
        val buffer = CharArray(6)
        // Integer division drops a trailing partial chunk, so "0000120003" yields only "000012";
        // the buffer is reused and String(buffer) copies it each time.
        for (i in 0..<madeNumbers.length / 6) {
            madeNumbers.toCharArray(buffer, startIndex = i * 6, endIndex = (i * 6) + 6)
            madeCodes.add(String(buffer))
        }

        // The recipe list is loaded once and kept on HomeActivity for later calls.
        if (HomeActivity.recipes == null)
            HomeActivity.recipes = RecipeRepository(context).loadRecipes()

        for (code in madeCodes) {
            // toInt strips leading zeros ("000012" becomes 12) to compare with the Int recipe
            // number; a code with non-digits throws NumberFormatException.
            val number = code.toInt()

            // Linear scan that stops at the first match; codes without a match add no row, and
            // duplicate codes add duplicate rows in stored order.
            for (it in HomeActivity.recipes!!) {
                if (it.number == number) {
                    val map = HashMap<String, Any>()
                    map[titleKey] = it.title
                    // Stored as a String so fetchRecipeStats and the remove button can re-pad it
                    // to six digits.
                    map[numberKey] = it.number.toString()
                    map[numArrayKey] = it.numArray
                    map[ingredientsKey] = it.ingredients
                    map[directionsKey] = it.direction
                    map[kolKey] = 0
                    map[markKey] = 0f
                    recipeNameList.add(map)
                    break
                }
            }
        }

        if (recipeNameList.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.INVISIBLE
        } else {
            recyclerView.visibility = View.INVISIBLE
            emptyLayout.visibility = View.VISIBLE
        }

        // A new layout manager and adapter are created on every resume.
        setupRecyclerView()
        fetchRecipeStats()
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)

        // Two columns: even positions land on the left, odd on the right, which the margin logic
        // in onBindViewHolder relies on.
        layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager

        adapter = RecipeAdapter(recipeNameList)
        recyclerView.adapter = adapter
    }

    private fun fetchRecipeStats() {
        val databaseRef = FirebaseDatabase.getInstance().reference
        for (pos in 0..<recipeNameList.size) {
            // The database path uses the six-digit form, so 12 is looked up as "000012".
            val recipeNumber =
                padRecipeNumber(recipeNameList[pos][numberKey] as String)

            val recipeRef = databaseRef
                .child(getText(R.string.name_database_posts).toString())
                .child("user-posts")
                .child(recipeNumber)

            // Keeps this location cached and synced locally by the Firebase client.
            recipeRef.keepSynced(true)
            // The map itself is captured rather than pos, and indexOf later finds the row's
            // current position, since rows can be removed before the callback arrives.
            val recipe = recipeNameList[pos]
            recipeRef.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Each child counts as one review.
                    val numReviews = dataSnapshot.childrenCount.toInt()

                    if (numReviews > 0) {
                        val grades = dataSnapshot.value as Map<*, *>

                        var average = 0f

                        val values = grades.values.toTypedArray()
                        // Children without starCount add nothing but still count in the divisor,
                        // e.g. stars 5 and 4 plus one without give 9 / 3 = 3.0.
                        for (i in 0..<numReviews) {
                            val user = values[i] as HashMap<*, *>
                            if (user["starCount"] != null) {
                                average += user["starCount"] as Long
                            }
                        }

                        recipe[kolKey] = numReviews
                        recipe[markKey] = average / numReviews
                    }
                    // Called even when there are no reviews, leaving the row at 0 and 0f.
                    adapter.notifyItemChanged(recipeNameList.indexOf(recipe))
                }

                // Errors are ignored, so the row keeps its zero count and mark.
                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
        }
    }

    /**
     * Left-pads with zeros to six characters, adding at most five, e.g. "7" becomes "000007";
     * strings of six or more characters are returned unchanged.
     */
    fun padRecipeNumber(recipeNumber: String): String {
        var paddedRecipeNumber = recipeNumber
        if (paddedRecipeNumber.length < 6) {
            paddedRecipeNumber = "0$paddedRecipeNumber"
        }
        if (paddedRecipeNumber.length < 6) {
            paddedRecipeNumber = "0$paddedRecipeNumber"
        }
        if (paddedRecipeNumber.length < 6) {
            paddedRecipeNumber = "0$paddedRecipeNumber"
        }
        if (paddedRecipeNumber.length < 6) {
            paddedRecipeNumber = "0$paddedRecipeNumber"
        }
        if (paddedRecipeNumber.length < 6) {
            paddedRecipeNumber = "0$paddedRecipeNumber"
        }

        return paddedRecipeNumber
    }

    /**
     * Goes through the Float's string form so 4.25f becomes exactly 4.25 before HALF_UP rounding,
     * giving 4.3 at one decimal.
     */
    fun roundUp(numUnrounded: Float, decimals: Int): BigDecimal {
        return "$numUnrounded".toBigDecimal().setScale(decimals, BigDecimal.ROUND_HALF_UP)
    }

    inner class RecipeAdapter(private val items: ArrayList<HashMap<String, Any>>) :
        RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_for_recipes_list, parent, false)

            return RecipeViewHolder(view, viewType)
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {

            // A new ImageLoader is created for every bind, keyed by the unpadded recipe number.
            val imageLoader = ImageLoader()
            val recipeNum = items[position][numberKey].toString()
            imageLoader.loadRecipeImage(
                recipeNum,
                holder.imageView,
                context
            )

            // Counts lines in ingredients and directions, ignoring trailing empty lines: "a\nb\n"
            // splits into three parts, and dropping the last empty one leaves 2.
            holder.ingredientsView.text =
                String.format(
                    getString(
                        R.string.ingredientsPlusSteps,
                        items[position][ingredientsKey].toString().split("\n").dropLastWhile { it.isEmpty() }.size
                            .toString(),
                        items[position][directionsKey].toString().split("\n").dropLastWhile { it.isEmpty() }.size
                            .toString()
                    )
                )

            holder.titleView.text = items[position][titleKey] as CharSequence?

            holder.kolView.text =
                items[position][kolKey].toString()

            // Whole marks show no decimals (4.0f shows "4"); others show one decimal (3.6666667f
            // shows "3.7").
            if (floor(items[position][markKey] as Float) == items[position][markKey] as Float) {
                holder.markView.text =
                    String.format(roundUp(items[position][markKey] as Float, 0).toString())
            } else {
                holder.markView.text =
                    String.format(roundUp(items[position][markKey] as Float, 1).toString())
            }

            // Captures the bind-time position; the range notify after a removal rebinds later rows
            // so their captured positions shift down, and the size check skips positions past the
            // end.
            holder.itemView.setOnClickListener {
                if (position < items.size) {
                    (activity as HomeActivity).openRecipe(items[position][numArrayKey] as Int)

                    // Remembered so onResume can scroll back here when returning from the recipe.
                    scrollPosition = position
                }
            }

            // The outer edge of each column gets the bigger margin: right side for odd positions,
            // left side for even ones.
            if (position % 2 != 0) {
                val parameters = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                parameters.setMargins(
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListBigger).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
                holder.itemView.layoutParams = parameters
            } else {
                val parameters = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                parameters.setMargins(
                    resources.getDimension(R.dimen.marginListBigger).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt(),
                    resources.getDimension(R.dimen.marginListSmaller).toInt()
                )
                holder.itemView.layoutParams = parameters
            }

            holder.removeButton
                .setImageResource(R.drawable.ic_trash_red)

            holder.removeButton.setOnClickListener {
                val editor: SharedPreferences.Editor = settings.edit()

                // Splits the string into six-character chunks and drops every chunk equal to this
                // row's padded code, so duplicates all go: removing 12 from "000012000345" leaves
                // "000345".
                madeNumbers = madeNumbers.chunked(6).filter { it !=
                    padRecipeNumber(
                        items[position][numberKey].toString()
                    ) }.joinToString("")

                editor.putString(numbersKey, madeNumbers)

                // apply writes the preference asynchronously.
                editor.apply()

                // recipeNameList is the same list the adapter holds as items, so this also shrinks
                // items.
                recipeNameList.removeAt(position)

                notifyItemRemoved(position)
                // Rebinds the rows after the removed one so their click and remove listeners
                // capture their new positions.
                notifyItemRangeChanged(position, items.size - position)

                // When the last row is gone, the empty-state layout replaces the grid.
                if (items.size == 0) {
                    recyclerView.visibility = View.INVISIBLE
                    emptyLayout.visibility = View.VISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return if (items.size != 0)
                items.size
            else
                0
        }

        /**
         * Looks up the row's views once, when the holder is created, for reuse on every bind.
         */
        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            val kolView: TextView = view.findViewById(R.id.textKol)
            val markView: TextView = view.findViewById(R.id.textMark)
            val imageView: SelectableRoundedImageView = view.findViewById(R.id.imageRecipe)
            val titleView: TextView = view.findViewById(R.id.textTitle)
            val ingredientsView: TextView = view.findViewById(R.id.textIngredients)
            val removeButton: ImageView = view.findViewById(R.id.buttonFavor)
        }
    }
}
