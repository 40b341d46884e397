/*
 * Builds the app's home screen: a vertical list with a meal-time menu, a recipe of the day, a row
 * of three recipes drawn from the last ten, and a two-column category grid. On creation it makes
 * sure the shared HomeActivity.recipes list is loaded, picks the day and random recipe indices,
 * and attaches Firebase listeners. Those listeners count comments and average their star ratings
 * for each shown recipe, then ask the adapter to redraw the matching row. Favorites are one string
 * of 6-digit padded recipe numbers, kept both in SharedPreferences and, for a signed-in user,
 * under Favorites/<uid>. In memory each entry ends in "*", and onResume/onPause attach and detach
 * the remote favorites listener.
 */
package account

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltaria.meatrecipes.HomeActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.joooonho.SelectableRoundedImageView
import com.safedk.android.utils.Logger
import dil.meat_recipe.R
import java.math.BigDecimal
import java.util.Random

class HomeFragment : Fragment() {

    private var mView: View? = null
    /**
     * Comment count for the day recipe's posts node, filled by its listener and shown in row 1.
     */
    private var kolCount: Int = 0
    /**
     * Mean star rating for the day recipe, recomputed on each data change of its posts node.
     */
    private var starAverage: Float = 0f
    private lateinit var mAdapter: MainAdapter
    private var appContext: Context? = null
    /**
     * Index into HomeActivity.recipes of the recipe of the day; it comes from the "numDay"
     * argument, defaults to 50 and is drawn at random when negative.
     */
    private var dayIndex: Int = 0
    /**
     * Scratch value for each random draw; only the copies stored in listRandom are used later.
     */
    private var randomIndex: Int = 0
    private lateinit var mDatabase: DatabaseReference
    private lateinit var mAuth: FirebaseAuth
    private var mFavoritesRef: DatabaseReference? = null
    private var userFavoritesListener: ValueEventListener? = null
    /**
     * Each posts reference paired with the listener attached to it, so onDestroyView can detach
     * exactly those.
     */
    private val postsListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    private lateinit var mSettings: SharedPreferences
    /**
     * Indices of the three recipes in the horizontal row; kolFeedNew and kolStarsNew below are
     * parallel lists, with slot i holding the count and average for listRandom[i].
     */
    private lateinit var listRandom: ArrayList<Int>
    private lateinit var kolFeedNew: ArrayList<Int>
    private lateinit var kolStarsNew: ArrayList<Float>
    /**
     * In memory this holds 6-digit entries each followed by "*", e.g. "000012*000345*"; the stored
     * copies have no separators.
     */
    private var favorites: String? = ""
    private val numbersKey = "numbers"

    /**
     * Reloads favorites from preferences and puts a "*" after every 6-character entry. Insertions
     * run from the last boundary back to the first so that earlier offsets are not shifted:
     * "000012000345" (length 12, count 2) becomes "000012000345*" and then "000012*000345*". The
     * separators keep a 6-digit contains() check from matching across two adjacent entries. Rows 1
     * and 2 are then rebound, because they draw the heart icons.
     */
    private fun refreshFavorites() {
        if (mSettings.contains(numbersKey)) {
            favorites = mSettings.getString(numbersKey, "")
        }
        if (favorites != null) {
            var count = favorites!!.length / 6
            while (count > 0) {
                favorites = StringBuilder(favorites!!).insert(count * 6, "*").toString()
                count -= 1
            }
        }
        mAdapter.notifyItemChanged(1)
        mAdapter.notifyItemChanged(2)
    }

    /**
     * Shows a short message anchored to the activity's mainLayout, so it needs the fragment to be
     * attached.
     */
    private fun showSnackbar(s: String) {
        val coord =
            requireActivity().findViewById<ConstraintLayout>(R.id.mainLayout)
        val snackBar = Snackbar.make(coord, s, Snackbar.LENGTH_SHORT)
        snackBar.show()
    }

    /**
     * Goes through d.toString() so the BigDecimal starts from the short decimal text rather than
     * the float's binary expansion; 4.25f becomes 4.3 at one place, and 4.0f becomes 4 at zero
     * places.
     */
    fun roundUp(d: Float, decimalPlace: Int): BigDecimal {
        return BigDecimal(d.toString()).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the context for later use by listeners, adapters and ImageLoader calls.
        appContext = requireContext()
        // Favorites live under numbersKey in this private preferences file, shared by
        // refreshFavorites, both toggleFavorite methods and the remote listener.
        mSettings = requireActivity().getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE)
        mAuth = FirebaseAuth.getInstance()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext!!)

        // Logs a single "home_screen" analytics event each time the fragment is created.
        val bundle = Bundle()
        bundle.putString("full_text", "home screen")
        mFirebaseAnalytics.logEvent("home_screen", bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // HomeActivity.recipes is shared static state; it is loaded once here, and every later
        // index into it in this file depends on that.
        if (HomeActivity.recipes == null) {
            val repository = RecipeRepository(appContext!!)
            HomeActivity.recipes = repository.loadRecipes()
        }
        // The inflated view is kept across view recreation, so the day index and the three random
        // picks are chosen only the first time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, null)
            listRandom = ArrayList()
            kolFeedNew = ArrayList()
            kolStarsNew = ArrayList()
            dayIndex = if (arguments != null) {
                requireArguments().getInt("numDay", 50)
            } else {
                50
            }
            if (dayIndex < 0) {
                // nextInt(size - 1) yields 0..size-2, so with 200 recipes the day index falls in
                // 0..198.
                dayIndex = Random().nextInt(HomeActivity.recipes.size - 1)
            }

            // size - 1 - nextInt(10) picks one of the last ten recipes; with 200 recipes this is
            // 190..199.
            randomIndex = HomeActivity.recipes.size - 1 - Random().nextInt(10)
            // Every pick adds a zero count and a zero average, keeping the three lists the same
            // length and in the same order.
            kolFeedNew.add(0)
            kolStarsNew.add(0f)
            listRandom.add(randomIndex)
            // Draws again until the second pick differs from the first; each draw repeats the
            // first with a chance of one in ten.
            while (true) {
                if (listRandom.size > 0) {
                    randomIndex = HomeActivity.recipes.size - 1 - Random().nextInt(10)
                    if (randomIndex == listRandom[0])
                        continue
                    else {
                        listRandom.add(randomIndex)
                        kolFeedNew.add(0)
                        kolStarsNew.add(0f)
                        break
                    }
                }
            }
            // Same redraw loop for the third pick, which must differ from both earlier picks, so
            // listRandom ends with three distinct indices.
            while (listRandom.size > 0) {
                randomIndex = HomeActivity.recipes.size - 1 - Random().nextInt(10)
                if ((randomIndex == listRandom[0])||(randomIndex == listRandom[1]))
                    continue
                else {
                    listRandom.add(randomIndex)
                    kolFeedNew.add(0)
                    kolStarsNew.add(0f)
                    break
                }
            }
        }
        // The adapter and the rating listeners are set up only when recipes exist; otherwise the
        // bare layout is returned.
        if (HomeActivity.recipes != null && HomeActivity.recipes.size > 0) {
            // A new MainAdapter is made on every view creation, even when the cached view is
            // reused.
            setupMainAdapter()
            //собираем все звездочки рецепта дня:
            mDatabase = FirebaseDatabase.getInstance().reference
            // Each child of the posts node is one comment map. The count is all children, and the
            // sum adds only those with a "starCount" (stored as Long), so children without it
            // lower the average. For example, three children with 5, 4 and no rating give 9 / 3 =
            // 3.0. An empty node leaves the previous values untouched.
            val listener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val kolComments = dataSnapshot.childrenCount.toInt()
                    if (kolComments > 0) {
                        var starSum = 0.toFloat()
                        val listValues = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
                        for (counter in 0 until kolComments) {
                            if ((listValues[counter] as HashMap<*, *>)["starCount"] != null) {
                                starSum += (listValues[counter] as HashMap<*, *>)["starCount"] as Long
                            }
                        }
                        kolCount = kolComments
                        starAverage = starSum / kolComments
                        mAdapter.notifyItemChanged(1)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            }
            // The path is <posts name resource>/user-posts/<6-digit padded recipe number>.
            val dayPostsRef = mDatabase.child(getText(R.string.name_database_posts).toString())
                .child("user-posts")
                .child(padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString()))
            // keepSynced keeps this node cached locally, so the listener can fire from the cache.
            dayPostsRef.keepSynced(true)
            // Registers the listener and records the pair for removal in onDestroyView.
            postsListeners += dayPostsRef to dayPostsRef.addValueEventListener(listener)
            //или с рандомными рецептами
            for (i in listRandom.indices) {
                // Same counting as the day listener, but it writes into slot i of the parallel
                // lists and rebinds row 2, which holds the horizontal list.
                val kolListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val kolComments = dataSnapshot.childrenCount.toInt()
                        if (kolComments > 0) {
                            var starSum = 0.toFloat()
                            val listValues = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
                            for (counter in 0 until kolComments) {
                                if ((listValues[counter] as HashMap<*, *>)["starCount"] != null) {
                                    starSum += (listValues[counter] as HashMap<*, *>)["starCount"] as Long
                                }
                            }
                            kolFeedNew[i] = kolComments
                            kolStarsNew[i] = starSum / kolComments
                            mAdapter.notifyItemChanged(2)
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                }
                // One posts node per random pick, using the same path scheme as the day recipe.
                val randomPostsRef = mDatabase.child(getText(R.string.name_database_posts).toString())
                    .child("user-posts")
                    .child(padRecipeNumber(HomeActivity.recipes[listRandom[i]].number.toString()))
                randomPostsRef.keepSynced(true)
                postsListeners += randomPostsRef to randomPostsRef.addValueEventListener(kolListener)
            }
        }
        return mView
    }

    /**
     * The list holds a single map, and MainAdapter reads only its size, so the adapter shows 3 + 1
     * = 4 rows.
     */
    private fun setupMainAdapter() {
        val list: ArrayList<HashMap<String, Any>> = ArrayList()
        val hashMap = HashMap<String, Any>()

        hashMap["TITLE"] = this.getText(R.string.textCategory1)


        list.add(hashMap)

        mView!!.findViewById<RecyclerView>(R.id.recycleView).apply {
            // setHasFixedSize tells the RecyclerView that item changes do not resize it, so
            // notifyItemChanged calls skip a full relayout.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(appContext!!)
            mAdapter = MainAdapter(list)
            adapter = mAdapter
        }
    }

    /**
     * Builds a long dynamic link to <deep link base>recipe<padded number>.html, with the app
     * package and a minimum version parsed from a string resource. It has the day recipe's title
     * and an image URL for link previews. That link is then shortened, and the short form is
     * handed to a share chooser.
     */
    private fun shareRecipeLink(numberRecipe: String) {
        val deepLink = Uri.parse(
            "${getString(R.string.url_for_deeplink)}recipe${padRecipeNumber(numberRecipe)}.html"
        )
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(deepLink)
            .setDomainUriPrefix(getString(R.string.domen_deeplink))
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder(
                    requireActivity().packageName
                )
                    .setMinimumVersion(
                        Integer.parseInt(
                            getString(
                                R.string.version_for_share_link
                            )
                        )
                    )
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(HomeActivity.recipes[dayIndex].title)
                    .setImageUrl(
                        Uri.parse(
                            "${getText(R.string.url_for_recipes)}${getText(R.string.path_to_database)}images/img${padRecipeNumber(
                                numberRecipe
                            )}.jpg"
                        )
                    )
                    .build()
            )
            .buildDynamicLink()

        // Only a success listener is attached, so if shortening fails no share sheet appears.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(dynamicLink.uri)
            .buildShortDynamicLink()
            .addOnSuccessListener { shortDynamicLink ->

                val shortLink: Uri? = shortDynamicLink.shortLink

                val sent = Intent(Intent.ACTION_SEND)
                sent.type = "text/plain"
                sent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                // Passes through startActivitySafe, which skips a null intent.
                startActivitySafe(this, Intent.createChooser(sent, getText((R.string.textShare))))
            }

    }

    //адаптер главного экрана
    inner class MainAdapter(private val items: ArrayList<HashMap<String, Any>>?) : RecyclerView.Adapter<MainAdapter.MainViewHolder>() {
        /**
         * The pool is set from view holder init for the nested-list row types and then handed to
         * the nested RecyclerViews in onBindViewHolder, so they share whichever pool was set last.
         */
        private var recycledViewPool: RecyclerView.RecycledViewPool? = null
        /**
         * View type codes returned by getItemViewType; any position from 3 on gets the default
         * type 0 and falls to the else branches.
         */
        private val typeRecipe = 1
        private val typeMealMenu = 2
        private val typeNewRecipes = 3
        inner class MainViewHolder(v: View, viewType: Int) : RecyclerView.ViewHolder(v) {
            //для категорий
            var categoryName : TextView? = null
            var categoryRecycler : RecyclerView? = null

            //для новых рецептов
            var newRecipesRecycler: RecyclerView? = null
            var seeMoreButton : TextView? = null

            //для рецепта дня
            var cardView: CardView? = null
            var titleText: TextView? = null
            var recipeImage: SelectableRoundedImageView? = null
            var kolText: TextView? = null
            var markText: TextView? = null
            var favorButton: ImageView? = null
            var ingredientsText: TextView? = null
            var shareButton : ImageView? = null

            //кнопки меню по приёмам пищи
            var breakfastButton : CardView? = null
            var lunchButton : CardView? = null
            var dinnerButton : CardView? = null
            var supperButton : CardView? = null
            /**
             * Only the views for the holder's own row type are looked up; the others stay null,
             * and the bind code reaches them with !!.
             */
            init {
                when (viewType) {
                    typeRecipe -> {
                        titleText = v.findViewById(R.id.textTitle)
                        recipeImage = v.findViewById(R.id.imageRecipe)
                        kolText = v.findViewById(R.id.textKol)
                        markText = v.findViewById(R.id.textMark)
                        cardView = v.findViewById(R.id.cardView)
                        ingredientsText = v.findViewById(R.id.textIngredients)
                        favorButton = v.findViewById(R.id.buttonFavor)
                        shareButton = v.findViewById(R.id.buttonShare)
                    }
                    typeMealMenu -> {
                        breakfastButton = v.findViewById(R.id.breakfastButton)
                        lunchButton = v.findViewById(R.id.lunchButton)
                        dinnerButton = v.findViewById(R.id.dinnerButton)
                        supperButton = v.findViewById(R.id.supperButton)
                    }
                    typeNewRecipes -> {
                        categoryName = v.findViewById(R.id.nameCategory)
                        newRecipesRecycler = v.findViewById(R.id.recycleView)
                        seeMoreButton = v.findViewById(R.id.buttonSeeMore)
                        // Each holder of this kind replaces the adapter-wide pool with a fresh
                        // one.
                        setRecycledViewPool(RecyclerView.RecycledViewPool())
                    }
                    else -> {
                        categoryName = v.findViewById(R.id.nameCategory)
                        categoryRecycler = v.findViewById(R.id.recycleView)
                        setRecycledViewPool(RecyclerView.RecycledViewPool())
                    }
                }
            }
        }

        /**
         * Chooses the layout by view type; the else branch covers type 0, the category grid row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
            return when (viewType) {
                typeRecipe -> MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_for_main_daily,
                    parent, false), viewType)
                typeMealMenu -> MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_for_menu,
                    parent, false), viewType)
                typeNewRecipes -> MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_with_recycleview_new,
                    parent, false), viewType)
                else -> MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_with_recycleview_category,
                    parent, false), viewType)
            }
        }

        fun setRecycledViewPool(recycledViewPool: RecyclerView.RecycledViewPool?) {
            this.recycledViewPool = recycledViewPool
        }

        //когда нам нужно назначить listener на item
        //переопределим метод onBindViewHolder()
        override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
            // Binding is chosen by position, not by view type; this matches because
            // getItemViewType maps the same positions.
            when (position) {
                0 -> {
                    // The meal menu shows only when the first recipe has a non-zero meal value;
                    // otherwise the row is collapsed to zero height and hidden, but it still takes
                    // position 0.
                    if (HomeActivity.recipes[0].meal != 0) {
                        holder.breakfastButton!!.setOnClickListener { openBreakfast(position, it) }
                        holder.lunchButton!!.setOnClickListener { openLunch(position, it) }
                        holder.dinnerButton!!.setOnClickListener { openDinner(position, it) }
                        holder.supperButton!!.setOnClickListener { openSupper(position, it) }
                    } else {
                        // Setting both the height and GONE makes the row take no space in the
                        // LinearLayoutManager.
                        val param = holder.itemView.layoutParams
                        param.height = 0
                        holder.itemView.layoutParams = param
                        holder.itemView.visibility = View.GONE
                    }
                }

                1 -> {
                    holder.titleText!!.text = HomeActivity.recipes[dayIndex].title
                    val picNumber : String = HomeActivity.recipes[dayIndex].number.toString()
                    ImageLoader().loadLargeRecipeImage(picNumber, holder.recipeImage!!, appContext!!)
                    holder.cardView!!.setOnClickListener { openRecipe(position, it) }
                    holder.kolText!!.text = kolCount.toString()
                    // Whole averages show with no decimal place and others with one: 4.0 shows "4"
                    // and 3.666 shows "3.7".
                    if (Math.floor(starAverage.toDouble()).toFloat() == starAverage)
                        holder.markText!!.text = String.format("" + (roundUp(starAverage, 0)))
                    else
                        holder.markText!!.text = String.format("" + (roundUp(starAverage, 1)))
                    val ingredientsTextFromDataBase: String = HomeActivity.recipes[dayIndex].ingredients
                    // Counts lines in the text; trailing empty pieces are dropped, so "a\nb\n"
                    // splits to ["a","b",""] and counts 2.
                    val quantityIngredients: Int =
                        ingredientsTextFromDataBase.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                            .size
                    val directionTextFromDataBase: String = HomeActivity.recipes[dayIndex].direction
                    val quantityDirection: Int =
                        directionTextFromDataBase.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                            .size
                    holder.ingredientsText!!.text = String.format(getString(R.string.ingredientsPlusSteps, quantityIngredients.toString(), quantityDirection.toString()))

                    //проверка на наличие рецепта в базе избранных
                    if (favorites!!.contains(padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString()))) {
                        holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                        holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.activeFavor))
                    } else {
                        holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                        holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.tintForIcon))
                    }
                    // The click handler receives this holder so it can flip the icon directly
                    // without rebinding the row.
                    holder.favorButton!!.setOnClickListener { toggleFavorite(holder, position, it) }
                    //событие на кнопку "поделиться":
                    holder.shareButton!!.setOnClickListener { shareRecipeClick(position, it) }
                }

                2 -> {
                    //проверка на наличие новых рецептов
                    if (HomeActivity.recipes.last().newFlag != 0) {
                        holder.newRecipesRecycler!!.setHasFixedSize(true)
                        holder.newRecipesRecycler!!.setRecycledViewPool(recycledViewPool)
                        holder.categoryName!!.text = getString(R.string.textNewRecipes)
                        // A new RandomAdapter over the same listRandom is made on every bind,
                        // which happens after each listener update through notifyItemChanged(2).
                        val randomAdapter = RandomAdapter(listRandom)
                        val layoutManager = LinearLayoutManager(appContext!!, LinearLayoutManager.HORIZONTAL, false)
                        layoutManager.setInitialPrefetchItemCount(3)
                        holder.newRecipesRecycler!!.layoutManager = layoutManager
                        holder.newRecipesRecycler!!.adapter = randomAdapter
                        holder.seeMoreButton!!.setOnClickListener { openDetail(position, it) }
                    } else {
                        val param = holder.itemView.layoutParams
                        param.height = 0
                        holder.itemView.layoutParams = param
                        holder.itemView.visibility = View.GONE
                    }
                }
                3 -> {
                    // Four placeholder entries: CategoryAdapter uses only the list size, so the
                    // grid shows four categories.
                    val categoryAdapter = CategoryAdapter(arrayListOf(0,0,0,0))
                    holder.categoryName!!.text = getText(R.string.textCategory)
                    holder.categoryRecycler!!.setRecycledViewPool(recycledViewPool)
                    // Two columns, so the four categories form a 2 x 2 grid.
                    val layoutManager : GridLayoutManager = GridLayoutManager(appContext!!,2)
                    layoutManager.setInitialPrefetchItemCount(3)
                    holder.categoryRecycler!!.layoutManager = layoutManager
                    holder.categoryRecycler!!.adapter = categoryAdapter
                }
            }
        }

        private fun shareRecipeClick(position: Int, it: View?) {
            shareRecipeLink(HomeActivity.recipes[dayIndex].number.toString())
        }

        /**
         * A null list gives no rows at all; an empty list still gives the three fixed rows.
         */
        override fun getItemCount(): Int {
            if (items == null) return 0
            return if (items.size != 0) {
                3 + items.size
            } else 3
        }

        //позволит определить какой тип вью у элемента под позицией position
        override fun getItemViewType(position: Int): Int {
            return when(position) {
                0 -> typeMealMenu
                1 -> typeRecipe
                2 -> typeNewRecipes
                else -> super.getItemViewType(position)
            }
        }

        //обработчики для кнопок быстрых переходов на рецепты
        private fun openBreakfast(position: Int, view : View) {
            (activity as HomeActivity).openCategory(100)
        }
        private fun openLunch(position: Int, view : View) {
            (activity as HomeActivity).openCategory(102)
        }
        private fun openDinner(position: Int, view : View) {
            (activity as HomeActivity).openCategory(103)
        }
        private fun openSupper(position: Int, view : View) {
            (activity as HomeActivity).openCategory(101)
        }

        private fun openDetail(position: Int, view: View) {
            (activity as HomeActivity).openNewRecipes()
        }

        private fun openRecipe(position: Int, view: View) {
            (activity as HomeActivity).openRecipe(HomeActivity.recipes[dayIndex].numArray)
        }

        /**
         * Flips the day recipe's favorite state. In memory the entry is removed or added together
         * with its "*". The copy without separators is written to preferences and, when signed in,
         * to the remote Favorites node. Adding 345 to "000012*" saves "000012000345" and leaves
         * "000012*000345*" in memory. The remote write reaches the listener set in onResume, which
         * stores the value again and calls refreshFavorites.
         */
        private fun toggleFavorite(holder: MainViewHolder, position: Int, v: View) {
            //добавляем рецепт в избранное или убираем из него
            val editor: SharedPreferences.Editor = mSettings.edit()

            //проверка на наличие рецепта в базе избранных
            if (favorites!!.contains(padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.tintForIcon))
                // Removing "<number>*" instead of the bare number deletes only the whole entry,
                // not digits that happen to fall across a boundary.
                favorites = favorites!!.replace(padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString())+"*","")
                val favoritesToSave = favorites!!.replace("*","")
                editor.putString(numbersKey, favoritesToSave)
                editor.apply()
                // mFavoritesRef is null unless a user was signed in at onResume, so favorites then
                // stay local only.
                mFavoritesRef?.setValue(favoritesToSave)
                showSnackbar(getText(R.string.dellFromFavorites) as String)
            } else {

                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.activeFavor))
                val favoritesToSave = favorites!!.replace("*","") + padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString())
                editor.putString(numbersKey, favoritesToSave)
                editor.apply()
                mFavoritesRef?.setValue(favoritesToSave)
                favorites = favorites + padRecipeNumber(HomeActivity.recipes[dayIndex].number.toString()) + "*"
                showSnackbar(getText(R.string.addedToFavorites) as String)
            }
        }
    }

    /**
     * Shows the category grid; each cell's image name, title and click target are chosen by its
     * position.
     */
    inner class CategoryAdapter(private val items: ArrayList<Int>?) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        inner class CategoryViewHolder(v: View, viewType: Int) : RecyclerView.ViewHolder(v) {
            var recipeImage: SelectableRoundedImageView? = null
            var titleText : TextView? = null
            init {
                when (viewType) {
                    else -> {
                        recipeImage = v.findViewById(R.id.imageRecipe)
                        titleText = v.findViewById(R.id.textCategory)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            if (items == null) return 0
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_for_main_category,
                parent, false), viewType)
        }

        /**
         * Positions 0-3 map to categories 1-4; with the four-item list passed from MainAdapter,
         * the else branch for category 5 is not reached.
         */
        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val imgTitle : String
            val openCategory : (View) -> Unit
            when (position) {
                0 -> {
                    imgTitle = getString(R.string.imageCategory1)
                    openCategory = { openCategory1(position, it) }
                    holder.titleText!!.text = getString(R.string.textCategory1)
                }
                1 -> {
                    imgTitle = getString(R.string.imageCategory2)
                    openCategory = { openCategory2(position, it) }
                    holder.titleText!!.text = getString(R.string.textCategory2)
                }
                2 -> {
                    imgTitle = getString(R.string.imageCategory3)
                    openCategory = { openCategory3(position, it) }
                    holder.titleText!!.text = getString(R.string.textCategory3)
                }
                3 -> {
                    imgTitle = getString(R.string.imageCategory4)
                    openCategory = { openCategory4(position, it) }
                    holder.titleText!!.text = getString(R.string.textCategory4)
                }
                else -> {
                    imgTitle = getString(R.string.imageCategory5)
                    openCategory = { openCategory5(position, it) }
                    holder.titleText!!.text = getString(R.string.textCategory5)
                }
            }
            val imageLoader = ImageLoader()
            // The image is loaded by the name read from the string resource, not by a recipe
            // number.
            imageLoader.loadRecipeImage(imgTitle, holder.recipeImage!!, appContext!!)
            holder.itemView.setOnClickListener(openCategory)
        }

        //обработчики для кнопок быстрых переходов на категории

        private fun openCategory1(position: Int, view: View) {
            (activity as HomeActivity).openCategory(position)
        }
        private fun openCategory2(position: Int, view: View) {
            (activity as HomeActivity).openCategory(position)
        }
        private fun openCategory3(position: Int, view: View) {
            (activity as HomeActivity).openCategory(position)
        }
        private fun openCategory4(position: Int, view: View) {
            (activity as HomeActivity).openCategory(position)
        }
        private fun openCategory5(position: Int, view: View) {
            (activity as HomeActivity).openCategory(position)
        }
    }

    /**
     * Shows the three random picks. Items are indices into HomeActivity.recipes, and position also
     * indexes kolFeedNew and kolStarsNew, which line up with listRandom.
     */
    inner class RandomAdapter(private val items: ArrayList<Int>?) : RecyclerView.Adapter<RandomAdapter.RandomViewHolder>() {
        inner class RandomViewHolder(v: View, viewType: Int) : RecyclerView.ViewHolder(v) {
            //для новых рецептов
            var titleText: TextView? = null
            var recipeImage: SelectableRoundedImageView? = null
            var kolText: TextView? = null
            var markText: TextView? = null
            var ingredientsText: TextView? = null
            var favorButton: ImageView? = null
            init {
                when (viewType) {
                    else -> {
                        titleText = v.findViewById(R.id.textTitle)
                        recipeImage = v.findViewById(R.id.imageRecipe)
                        kolText = v.findViewById(R.id.textKol)
                        markText = v.findViewById(R.id.textMark)
                        ingredientsText = v.findViewById(R.id.textIngredients)
                        favorButton = v.findViewById(R.id.buttonFavor)

                    }
                }
            }
        }

        override fun getItemCount(): Int {
            if (items == null) return 0
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RandomViewHolder {
            return RandomViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_for_random_list,
                    parent, false
                ), viewType
            )
        }

        override fun onBindViewHolder(holder: RandomViewHolder, position: Int) {
            // items is listRandom, so items[position] and kolFeedNew[position] refer to the same
            // recipe.
            holder.titleText!!.text = HomeActivity.recipes[items!![position]].title
            val picNumber = HomeActivity.recipes[items[position]].number.toString()
            ImageLoader().loadRecipeImage(picNumber, holder.recipeImage!!, appContext!!)
            holder.itemView.setOnClickListener { openRecipe(position, it) }
            holder.kolText!!.text = kolFeedNew[position].toString()
            // Same display rule as the day recipe: a whole average shows no decimal place,
            // otherwise one.
            if (Math.floor(kolStarsNew[position].toDouble()).toFloat() == kolStarsNew[position])
                holder.markText!!.text =
                    String.format("" + (roundUp(kolStarsNew[position], 0)))
            else
                holder.markText!!.text = String.format("" + (roundUp(kolStarsNew[position], 1)))
            val ingredientsTextFromDataBase: String = HomeActivity.recipes[items[position]].ingredients
            val quantityIngredients: Int =
                ingredientsTextFromDataBase.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .size
            val directionTextFromDataBase: String = HomeActivity.recipes[items[position]].direction
            val quantityDirection: Int =
                directionTextFromDataBase.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .size
            holder.ingredientsText!!.text = String.format(getString(R.string.ingredientsPlusSteps, quantityIngredients.toString(), quantityDirection.toString()))


            //проверка на наличие рецепта в базе избранных
            if (favorites!!.contains(padRecipeNumber(HomeActivity.recipes[items[position]].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.activeFavor))
            } else {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.tintForIcon))
            }
            holder.favorButton!!.setOnClickListener { toggleFavorite(holder, position, it) }

        }

        private fun openRecipe(position: Int, it: View) {
            (activity as HomeActivity).openRecipe(HomeActivity.recipes.get(items!![position]).numArray)
        }

        /**
         * Same add/remove flow as MainAdapter.toggleFavorite, but for the recipe at
         * items[position]; other rows are not rebound, so only this holder's icon changes at once.
         */
        private fun toggleFavorite(holder: RandomViewHolder, position: Int, v: View) {
            //добавляем рецепт в избранное или убираем из него
            val editor: SharedPreferences.Editor = mSettings.edit()

            //проверка на наличие рецепта в базе избранных
            if (favorites!!.contains(padRecipeNumber(HomeActivity.recipes[items!![position]].number.toString()))) {
                holder.favorButton!!.setImageResource(R.drawable.ic_heart_outline_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.tintForIcon))
                favorites = favorites!!.replace(padRecipeNumber(HomeActivity.recipes[items[position]].number.toString())+"*","")
                val favoritesToSave = favorites!!.replace("*","")
                editor.putString(numbersKey, favoritesToSave)
                editor.apply()
                mFavoritesRef?.setValue(favoritesToSave)
                showSnackbar(getText(R.string.dellFromFavorites) as String)
            } else {

                holder.favorButton!!.setImageResource(R.drawable.ic_heart_black_24dp)
                holder.favorButton!!.setColorFilter(ContextCompat.getColor(appContext!!, R.color.activeFavor))
                val favoritesToSave = favorites!!.replace("*","") + padRecipeNumber(HomeActivity.recipes[items[position]].number.toString())
                editor.putString(numbersKey, favoritesToSave)
                editor.apply()
                mFavoritesRef?.setValue(favoritesToSave)
                favorites = favorites + padRecipeNumber(HomeActivity.recipes[items[position]].number.toString()) + "*"
                showSnackbar(getText(R.string.addedToFavorites) as String)
            }
        }
    }

    /**
     * Reloads favorites and, for a signed-in user, attaches a listener on Favorites/<uid>. This
     * uses mDatabase, which is set in onCreateView only when recipes exist. The listener is paired
     * with the removal in onPause, so each resume adds one listener.
     */
    override fun onResume() {
        super.onResume()
        refreshFavorites()
        val currentUser = mAuth.currentUser
        if (currentUser != null) {
            mFavoritesRef = mDatabase.child("Favorites").child(
                currentUser.uid
            )
            mFavoritesRef!!.keepSynced(true)
            userFavoritesListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A null remote value leaves the local favorites unchanged rather than
                    // clearing them.
                    if (dataSnapshot.value != null) {
                        favorites = dataSnapshot.value!!.toString()
                        val editor: SharedPreferences.Editor = mSettings.edit()
                        // The remote string has no separators; it is saved as is, and
                        // refreshFavorites reads it back and adds the "*" markers.
                        editor.putString(numbersKey, favorites)
                        editor.apply()
                        refreshFavorites()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            }

            mFavoritesRef!!.addValueEventListener(userFavoritesListener!!)
        }
    }

    override fun onPause() {
        // Detaches the favorites listener added in onResume so repeated resumes do not stack
        // listeners.
        userFavoritesListener?.let { mFavoritesRef?.removeEventListener(it) }
        super.onPause()
    }

    // The view is made again when the fragment comes back, and with it these listeners
    override fun onDestroyView() {
        // Removes every posts listener registered in onCreateView, so that the next view creation
        // can register fresh ones without duplicates.
        postsListeners.forEach { it.first.removeEventListener(it.second) }
        postsListeners.clear()
        super.onDestroyView()
    }

    /**
     * Left-pads with zeros up to six characters using five fixed checks: "7" becomes "000007" and
     * "45" becomes "000045". Values already six or more characters long are returned unchanged.
     */
    fun padRecipeNumber(value: String): String {
        var value = value
        if (value.length < 6) value = "0$value"
        if (value.length < 6) value = "0$value"
        if (value.length < 6) value = "0$value"
        if (value.length < 6) value = "0$value"
        if (value.length < 6) value = "0$value"
        return value
    }

    /**
     * Writes a fixed debug log line through the imported Logger, then starts the activity from the
     * given fragment unless the intent is null.
     */
    fun startActivitySafe(fragment: Fragment, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        fragment.startActivity(intent)
    }

}
