/*
 * Shows the signed-in user's own recipes in a two-column grid under a profile header, with a heart
 * toggle per recipe and a live post count and average mark read from Firebase Realtime Database.
 * onCreate captures the user, the per-user Favorites reference and the preferences file;
 * onCreateView builds the first list; each onResume rebuilds the list and adapter, reloads the
 * favorites string and attaches one rating listener per recipe, which onPause detaches again. The
 * recipes list of maps is shared by binding, favorite clicks and the rating callbacks, which write
 * counts and marks into it by index. The favoriteIds string is shared by favorite loading, binding
 * and favorite clicks.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.seltaria.meatrecipes.HomeActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.joooonho.SelectableRoundedImageView

import dil.meat_recipe.R

import java.math.BigDecimal

class AccountFragment : Fragment() {

    /**
     * Set in onCreateView; setupRecyclerView looks the grid up through it with safe calls, so a
     * null root leaves the grid unattached.
     */
    private var rootView: View? = null
    private lateinit var signInClient: GoogleSignInClient

    /**
     * Refreshed on each resume; while null, the list has no recipes and the add button only shows
     * a message.
     */
    private var currentUser: FirebaseUser? = null
    /**
     * Replaced by every setupRecyclerView call, and must be assigned before onResume calls
     * notifyDataSetChanged, which onCreateView's first loadRecipes ensures.
     */
    private lateinit var adapter: RecyclerView.Adapter<*>
    /**
     * Each entry is keyed by the constants below: NUMBER holds a String, KOL an Int and MARK a
     * Float, types that binding and loadRatings cast to.
     */
    private lateinit var recipes: ArrayList<HashMap<String, Any>>
    private lateinit var settings: SharedPreferences
    private lateinit var auth: FirebaseAuth

    // [START declare_database_ref]
    private var favoritesRef: DatabaseReference? = null
    // [END declare_database_ref]

    private var favoriteIds: String? = ""

    // Key recipes
    private var numberKey = "NUMBER"
    /**
     * KOL receives the number of posts under a recipe and MARK the average of their starCount
     * values, both written by loadRatings.
     */
    private var ingredientsKey = "INGREDIENTS"
    private var directionsKey = "DIRECTIONS"
    private val titleKey = "TITLE"
    private val numArrayKey = "NUMARRAY"
    private var kolKey = "KOL"
    private var markKey = "MARK"

    /**
     * Each query is kept with its listener so onPause can remove exactly the listeners added on
     * the last resume.
     */
    private val ratingListeners = ArrayList<Pair<Query, ValueEventListener>>()
    private var marks = ArrayList<Float>()
    private var numbers = ArrayList<Int>()

    /**
     * The stored value is the six-character ids run together without separators, the same string
     * that is also written to favoritesRef.
     */
    private val favoritesFile = "myfavoritesnew"
    private val favoritesKey = "numbers"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // loadRecipes finds the RecyclerView through rootView, so it must run after the inflate.
        rootView = inflater.inflate(R.layout.fragment_account, null)
        loadRecipes()

        // Both click handlers cast the host activity to HomeActivity, so this fragment only works
        // inside that activity.
        rootView!!.findViewById<ImageView>(R.id.navBarButton).setOnClickListener(this::onNavBarButtonClick)
        val addButton = rootView!!.findViewById<ExtendedFloatingActionButton>(R.id.floatingActionButton)
        addButton.setOnClickListener(this::onAddButtonClick)

        return rootView
    }

    private fun onNavBarButtonClick(view: View) {
        (activity as HomeActivity).closeDrawer()
    }

    private fun onAddButtonClick(view: View) {
        if (currentUser != null) {
            (activity as HomeActivity).openSendRecipe()
        } else {
            showMessage(getString(R.string.textNeedToRegister))
        }
    }

    /**
     * Runs before onCreateView, so currentUser, favoritesRef and settings are ready for the first
     * loadRecipes and for any favorite click.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
        currentUser = FirebaseAuth.getInstance().currentUser
        // With no signed-in user favoritesRef stays null, and the favoritesRef?.setValue calls in
        // onFavoriteClick then write only to preferences.
        if (currentUser != null) favoritesRef = FirebaseDatabase.getInstance().reference.child("Favorites").child(currentUser!!.uid)
        settings = requireActivity().getSharedPreferences(favoritesFile, Context.MODE_PRIVATE)

        // Set up sign in with Google.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        signInClient = GoogleSignIn.getClient(requireContext(), gso)
    }


    /**
     * Order matters: loadRecipes creates a new list and adapter, loadFavorites rebuilds the
     * starred id string before the redraw, and loadRatings attaches listeners that index into the
     * new list.
     */
    override fun onResume() {
        super.onResume()
        currentUser = FirebaseAuth.getInstance().currentUser
        loadRecipes()
        // The remaining calls still run after onBackPressed; with no user the list is empty, so
        // loadRatings adds no listeners.
        if (currentUser == null) {
            (activity as HomeActivity).onBackPressed()
        }
        loadFavorites()
        adapter.notifyDataSetChanged()
        loadRatings()
    }

    override fun onPause() {
        // Every resume adds a fresh listener per recipe, so removing them here stops them from
        // piling up across pause and resume cycles.
        ratingListeners.forEach { it.first.removeEventListener(it.second) }
        ratingListeners.clear()
        super.onPause()
    }

    /**
     * Reads the shared HomeActivity.recipes cache, loading it from RecipeRepository only when it
     * is null, and keeps only recipes whose uid equals the current user's uid.
     */
    private fun loadRecipes() {
        numbers.clear()
        marks.clear()
        recipes = ArrayList()
        recipes.clear()
        if (HomeActivity.recipes == null) {
            HomeActivity.recipes = RecipeRepository(requireContext()).loadRecipes()
        }
        if (currentUser != null) {
            for (i in 0 until HomeActivity.recipes!!.size) {
                val recipe = HomeActivity.recipes!![i]
                if (recipe.uid == currentUser!!.uid) {
                    val map = HashMap<String, Any>()
                    map[titleKey] = recipe.title
                    map[numberKey] = recipe.number.toString()
                    map[ingredientsKey] = recipe.ingredients
                    map[directionsKey] = recipe.direction
                    map[numArrayKey] = recipe.numArray
                    // Count and mark start at zero and stay so for a recipe until its rating
                    // callback finds at least one post; the mark must be a Float because binding
                    // casts it.
                    map[kolKey] = 0
                    map[markKey] = 0f
                    recipes.add(map)
                }
            }
        }

        // A new adapter wraps the new list on every call, so older adapters never see later
        // changes.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.recycle)
        recyclerView?.setHasFixedSize(true)

        adapter = RecipeAdapter(recipes)
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = HeaderSpanSizeLookup()

        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
    }

    /**
     * Position 0 is the header, positions 1 to items.size are recipes, and every later position is
     * a footer; with 4 recipes the count is 7, positions 1–4 are recipes and 5 and 6 are footers.
     */
    inner class RecipeAdapter(private val items: ArrayList<HashMap<String, Any>>) :
            RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder>() {

        /**
         * Recipe rows use the third view type, 3, returned by getItemViewType.
         */
        val headerType = 1
        val footerType = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
            var view: View = if (viewType == footerType) {
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_account, parent, false)
            } else {
                if (viewType == headerType) {
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.header_account, parent, false)
                } else {
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_for_recipes_list, parent, false)
                }
            }
            return RecipeViewHolder(view, viewType)
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> {
                    headerType
                }
                // Any position past the last recipe counts as a footer, including both trailing
                // rows added by getItemCount.
                position >= items.size + 1 -> {
                    footerType
                }
                else -> {
                    3
                }
            }
        }

        /**
         * Both branches give items.size + 3: one header plus two footer rows, so an empty list
         * still shows the header and two footers.
         */
        override fun getItemCount(): Int {
            if (items.size != 0) {
                return 3 + items.size
            }
            return 3
        }

        override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
            if (position == 0) {
                // Rebinding the header always reads currentUser, and the string template below
                // turns a null photoUrl into the text "null".
                holder.avatarName!!.text = currentUser?.displayName
                val avatarPhoto = "${currentUser?.photoUrl}"
                Glide
                        .with(this@AccountFragment.context!!)
                        .load(avatarPhoto)
                        .apply(RequestOptions()
                                .placeholder(ContextCompat.getDrawable(this@AccountFragment.context!!, R.drawable.empty_avatar))
                                .dontAnimate()
                                .centerCrop()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        )
                        .into(holder.avatarImage!!)

                // The empty-state layout is added only while avatarLayout has no view with id
                // textNoRecipes, so repeated header binds add it at most once when that id is in
                // the added layout.
                if (items.size == 0 && holder.avatarLayout!!.findViewById<View>(R.id.textNoRecipes) == null) {
                    val view = LayoutInflater.from(context).inflate(R.layout.header_account_no_recipes, null)
                    holder.avatarLayout!!.addView(view)
                }
                holder.editButton!!.setOnClickListener(this::onEditProfileClick)
            } else {
                // Footer positions fail this test and are left unbound.
                if (position < items.size + 1) {
                    // Shifts by one because the header occupies position 0.
                    val index = position - 1

                    val imageLoader = ImageLoader()
                    val recipeNumber = items[index][numberKey].toString()
                    imageLoader.loadRecipeImage(recipeNumber, holder.recipeImage!!, this@AccountFragment.context!!)

                    // Counts lines on each side: "a\nb\n" splits into ["a", "b", ""], the trailing
                    // empty part is dropped, giving 2; blank lines in the middle still count.
                    holder.ingredientsView!!.text = String.format(this@AccountFragment.getString(R.string.ingredientsPlusSteps, items[index][ingredientsKey].toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.size.toString(), items[index][directionsKey].toString().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.size.toString()))
                    holder.titleView!!.text = items[index][titleKey] as CharSequence?
                    holder.kolView!!.text = items[index][kolKey].toString()

                    // A whole mark is shown without decimals and any other with one: 4.0 gives
                    // "4", 11/3 gives "3.7".
                    val mark = items[index][markKey] as Float
                    val intMark = Math.floor(mark.toDouble()).toFloat()
                    if (intMark == mark) {
                        holder.markView!!.text = String.format(roundMark(mark, 0).toString())
                        } else {
                        holder.markView!!.text = String.format(roundMark(mark, 1).toString())
                    }

                    holder.itemView.setOnClickListener { onRecipeClick(index, it) }

                    val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    // Even indexes get the larger left margin and odd ones the larger right
                    // margin, so neighbouring cards get mirrored outer gaps.
                    if (index % 2 != 0) {
                        params.setMargins(
                                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                                resources.getDimension(R.dimen.marginListBigger).toInt(),
                                resources.getDimension(R.dimen.marginListSmaller).toInt()
                        )
                    } else {
                        params.setMargins(
                                resources.getDimension(R.dimen.marginListBigger).toInt(),
                                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                                resources.getDimension(R.dimen.marginListSmaller).toInt(),
                                resources.getDimension(R.dimen.marginListSmaller).toInt()
                        )}
                    holder.itemView.layoutParams = params

                    val context = this@AccountFragment.context!!
                    // Ids are compared in padded form, so recipe 42 matches on "000042" in the
                    // starred in-memory string.
                    if (favoriteIds!!.contains(padRecipeNumber(items[index][numberKey].toString()))) {
                        holder.favoriteButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                        holder.favoriteButton!!.setColorFilter(ContextCompat.getColor(context, R.color.activeFavor))
                    } else {
                        holder.favoriteButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                        holder.favoriteButton!!.setColorFilter(ContextCompat.getColor(context, R.color.tintForIcon))
                    }
                    holder.favoriteButton!!.setOnClickListener { onFavoriteClick(index, holder, it) }
                }
            }
        }

        /**
         * Keeps two forms in step: favoriteIds in memory with a '*' after each id, and the stored
         * copy without stars. Removing deletes "000042*" then strips stars before saving; adding
         * saves the stripped string plus the new id, then appends the id and a '*' in memory.
         */
        private fun onFavoriteClick(i: Int, holder: RecipeViewHolder, view: View) {
            val editor = settings.edit()
            if (favoriteIds!!.contains(padRecipeNumber(items[i][numberKey].toString()))) {
                holder.favoriteButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favoriteButton!!.setColorFilter(ContextCompat.getColor(this@AccountFragment.context!!, R.color.tintForIcon))
                favoriteIds = favoriteIds!!.replace(padRecipeNumber(items[i][numberKey].toString()) + "*", "")
                val storedIds = favoriteIds!!.replace("*", "")
                editor.putString(favoritesKey, storedIds)
                editor.apply()
                // Preferences and the per-user Firebase node are given the same starless string.
                favoritesRef?.setValue(storedIds)
                showMessage(this@AccountFragment.getText(R.string.dellFromFavorites) as String)
            } else {
                holder.favoriteButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favoriteButton!!.setColorFilter(ContextCompat.getColor(this@AccountFragment.context!!, R.color.activeFavor))
                val storedIds = favoriteIds!!.replace("*", "") + padRecipeNumber(items[i][numberKey].toString())
                editor.putString(favoritesKey, storedIds)
                editor.apply()
                favoritesRef?.setValue(storedIds)
                favoriteIds = favoriteIds + padRecipeNumber(items[i][numberKey].toString()) + "*"
                showMessage(this@AccountFragment.getText(R.string.addedToFavorites) as String)
            }
        }

        /**
         * The index was captured at bind time, so it is checked against the current size before
         * opening the recipe by its NUMARRAY value.
         */
        private fun onRecipeClick(i: Int, view: View) {
            if (i < items.size) {
                (activity as HomeActivity).openRecipe(items[i][numArrayKey] as Int)
            }
        }

        private fun onEditProfileClick(view: View) {
            (activity as HomeActivity).openAccount()
        }

        /**
         * Fields are filled by view type: recipe rows get the card views, the header gets the
         * avatar views and edit button, and footers leave every field null. A recipe row without
         * imageRecipe throws from the non-null assertion.
         */
        inner class RecipeViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            var kolView: TextView? = null
                private set
            var markView: TextView? = null
                private set
            var recipeImage: SelectableRoundedImageView? = null
                private set
            var titleView: TextView? = null
                private set
            var ingredientsView: TextView? = null
                private set
            var favoriteButton: ImageView? = null
                private set

            var avatarLayout: LinearLayout? = null
                private set
            var avatarName: TextView? = null
                private set
            var avatarImage: SelectableRoundedImageView? = null
                private set

            var editButton: ConstraintLayout? = null
                private set

            init {
                if ((viewType != headerType) && (viewType != footerType)) {
                    kolView = view.findViewById(R.id.textKol)
                    markView = view.findViewById(R.id.textMark)
                    recipeImage = view.findViewById<SelectableRoundedImageView>(R.id.imageRecipe)!!
                    titleView = view.findViewById(R.id.textTitle)
                    ingredientsView = view.findViewById(R.id.textIngredients)
                    favoriteButton = view.findViewById(R.id.buttonFavor)
                } else {
                    if (viewType == headerType) {
                        avatarLayout = view.findViewById(R.id.layout)
                        avatarName = view.findViewById(R.id.nameAvatar)
                        avatarImage = view.findViewById(R.id.imageAvatar)
                        editButton = view.findViewById(R.id.editButton)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the starred form from the stored string, inserting from the end backwards so
     * earlier insertions don't shift later offsets. "000042000107" has length 12: i = 2 inserts at
     * 12, then i = 1 inserts at 6, giving "000042*000107*".
     */
    private fun loadFavorites() {
        if (settings.contains(favoritesKey)) {
            favoriteIds = settings.getString(favoritesKey, "")
        }
        if (favoriteIds != null) {
            // Put a '*' after every six-character id
            var i = favoriteIds!!.length / 6
            while (i >= 1) {
                favoriteIds = StringBuilder(favoriteIds!!).insert(6 * i, "*").toString()
                i--
            }
        }
    }

    /**
     * For each recipe, listens on the user-posts child named by the padded number under the node
     * named by the name_database_posts string, and keeps that path synced locally.
     */
    private fun loadRatings() {
        val databaseRef = FirebaseDatabase.getInstance().reference
        for (i in 0 until recipes.size) {
            val number = padRecipeNumber(recipes[i][numberKey] as String)
            val recipeRef: Query = databaseRef.child(getText(R.string.name_database_posts).toString()).child("user-posts").child(number)
            recipeRef.keepSynced(true)
            ratingListeners += recipeRef to recipeRef.addValueEventListener(object : ValueEventListener {
                        override fun onCancelled(databaseError: DatabaseError) {}

                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // Every child counts as a post, but only children with a starCount add
                            // to the sum: starCounts 5 and 4 plus one child without it give 9 / 3
                            // = 3.0. With no children, count and mark keep their previous values.
                            val posts = dataSnapshot.childrenCount.toInt()
                            var sum = 0f
                            if (posts > 0) {
                                val objects = (dataSnapshot.value as Map<*, *>).values.toTypedArray()
                                for (j in 0 until posts) {
                                    if ((objects[j] as HashMap<*, *>)["starCount"] != null)
                                        // starCount is cast to Long, so it has to be stored as a
                                        // whole number.
                                        sum += (objects[j] as HashMap<*, *>)["starCount"] as Long
                                }
                                recipes[i][kolKey] = posts
                                recipes[i][markKey] = sum / posts
                            }
                            // The +1 skips the header row; the row is redrawn even when there were
                            // no posts.
                            adapter.notifyItemChanged(i + 1)
                        }
                    })
        }
    }

    /**
     * The Snackbar is anchored to the host activity's mainLayout, not to this fragment's view.
     */
    private fun showMessage(msg: String) {
        Snackbar.make(requireActivity().findViewById<ConstraintLayout>(R.id.mainLayout), msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Adds up to five leading zeros, one per check, until the text is six characters long: "42"
     * becomes "000042" and "7" becomes "000007". Text already six or more characters long is
     * returned unchanged.
     */
    fun padRecipeNumber(number: String): String {
        var number = number
        val frontZeros = "0"

        // Left-pad the number to six digits
        if (number.length < 6) {
            number = frontZeros + number
        }
        if (number.length < 6) {
            number = frontZeros + number
        }
        if (number.length < 6) {
            number = frontZeros + number
        }
        if (number.length < 6) {
            number = frontZeros + number
        }
        if (number.length < 6) {
            number = frontZeros + number
        }

        return number
    }

    /**
     * Built from the float's decimal text, so 3.45f becomes exactly 3.45 and rounds half up to 3.5
     * at one decimal place, not to its binary value.
     */
    fun roundMark(d: Float, n: Int): BigDecimal {
        return BigDecimal("" + d).setScale(n, BigDecimal.ROUND_HALF_UP)
    }

}
