/*
 * Shows the reviews left for one recipe and their average mark, reading them live from Firebase
 * Realtime Database under the recipe's user-posts node. onCreate builds a summary header and a
 * list container; each onResume attaches a ValueEventListener and onPause detaches it. Every data
 * change rebuilds the shared printList of string maps, recomputes the average and count, sorts the
 * rows and hands the list to a new FeedsAdapter. Rows can report a review as inappropriate, and
 * the header opens review writing or registration depending on network and sign-in state.
 */
package com.seltaria.meatrecipes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar
import com.joooonho.SelectableRoundedImageView
import dil.meat_recipe.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat

class FeedbacksActivity : AppCompatActivity() {

    /**
     * Keys of the per-review maps in printList; the listener writes them and FeedsAdapter reads
     * them, so both sides must use these same constants.
     */
    private val nameKey = "NAME"
    private val ratingKey = "RATING"
    private val imageKey = "IMAGE"
    private val bodyKey = "BODY"
    private val uidKey = "UID"
    private val dateKey = "DATE"

    private lateinit var kolFeedsAll: TextView
    private lateinit var markAll: TextView
    /**
     * Shared by the listener and every FeedsAdapter; it is refilled in place, so an adapter
     * holding this reference sees the new rows.
     */
    private lateinit var printList: ArrayList<HashMap<String, Any>>
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var feedsView: View
    private lateinit var markView: View
    private lateinit var layoutMain: LinearLayout
    private var recipeNum: String = ""
    private var recipeTitle = ""
    private lateinit var toolbar: Toolbar
    private lateinit var feedsList: RecyclerView

    private var currentUser: FirebaseUser? = null
    private lateinit var mDatabase: DatabaseReference
    private var recipeRef: DatabaseReference? = null
    private lateinit var recipeListener: ValueEventListener
    /**
     * Used for inflation, Glide and the layout manager; it holds this Activity.
     */
    private var hostContext: Context = this

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun showSnackbar(message: String) {
        val snack = Snackbar.make(findViewById<View>(R.id.mainLayout2), message, Snackbar.LENGTH_SHORT)
        snack.show()
    }

    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        //hide Keyboard
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // recipeListener is first assigned in loadFeedbacks, which onResume runs, so each
        // resume/pause pair adds and removes one listener.
        recipeRef?.removeEventListener(recipeListener)
    }

    //Create view for Feeds list
    private fun createFeedsView() : View {
        val view = View.inflate(hostContext, R.layout.feeds_list, null)
        feedsList = view.findViewById(R.id.feedsRecycler)
        return view
    }

    //Create view for marks summary
    private fun createMarkView() : View {
        val view = View.inflate(hostContext, R.layout.top_feeds_second, null)
        markAll = view.findViewById(R.id.markFeeds)
        kolFeedsAll = view.findViewById(R.id.kolFeeds)
        // Placeholder values shown until the first snapshot arrives.
        markAll.text = "0"
        kolFeedsAll.text = String.format(getString(R.string.textMarksWithValue), "0")
        view.findViewById<ConstraintLayout>(R.id.addLayout).setOnClickListener(this::onAddReviewClicked)
        return view
    }

    //Handle tapping addReview.
    private fun onAddReviewClicked(view : View) {
        //Check internet connection
        val connectivityManager = getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Without a connection neither screen is opened and only a snackbar is shown.
        if (activeNetwork != null && activeNetwork.isConnected) {

            //Check user registration
            if(FirebaseAuth.getInstance().currentUser != null) {
                // Signed-in users go straight to writing, with the same recipe number and title
                // extras this screen was started with.
                val intent = Intent(this, WriteReviewActivity::class.java)
                intent.putExtra("numRecipe", recipeNum)
                intent.putExtra("titleRecipe", recipeTitle)
                startActivity(intent)
            } else {
                val intent = Intent(this, RegistrationActivity::class.java)
                intent.putExtra("fromActivity", "Recipe")
                startActivity(intent)
            }
        } else {
            showSnackbar(getText(R.string.noInternetConnection) as String)
        }
    }

    //Inner FeedsAdapter class
    inner class FeedsAdapter(private val items : ArrayList<HashMap<String, Any>>) : RecyclerView.Adapter<FeedsAdapter.FeedViewHolder>() {

        inner class FeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val userNameView: TextView = view.findViewById(R.id.userName)
            val userImageView: SelectableRoundedImageView = view.findViewById(R.id.userImage)
            val bodyView: TextView = view.findViewById(R.id.feedBody)
            val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
            val dateView: TextView = view.findViewById(R.id.date)
            val inappropriateView : TextView = view.findViewById(R.id.inappropriate)
        }

        //Report about inappropriate comments
        private fun reportComment(position: Int, body: String) {
            // The path ends in the review author's uid, so reporting one review again overwrites
            // the earlier report rather than adding another. mDatabase is set in loadFeedbacks,
            // which runs before any adapter exists.
            mDatabase.child("/Inappropriate/$recipeNum/${items[position][uidKey]}").setValue(body)
            showSnackbar(getText(R.string.textCommentWasSend) as String)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_for_feeds,
                parent, false)
            return FeedViewHolder(view)
        }

        override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
            holder.ratingBar.setStar(items[position][ratingKey].toString().toFloat())
            val photo = items[position][imageKey].toString()
            // Values of five characters or fewer get the default avatar; this includes "" and
            // "null", the text a missing photoUser field becomes.
            if(photo.length > 5) {
                // Glide rejects a destroyed Activity, so loading is skipped once the screen is
                // finishing or destroyed.
                if(hostContext.isActivityAlive())
                    Glide.with(hostContext).load(photo).apply(
                        RequestOptions()
                            .placeholder(ContextCompat.getDrawable(hostContext, R.drawable.empty_avatar))
                            .circleCrop()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    ).into(holder.userImageView)
            } else {
                if(hostContext.isActivityAlive())
                    Glide.with(hostContext).load(R.drawable.empty_avatar).apply(
                    RequestOptions()
                        .placeholder(ContextCompat.getDrawable(hostContext, R.drawable.empty_avatar))
                        .circleCrop()
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                ).into(holder.userImageView)
            }
            holder.userNameView.text = items[position][nameKey].toString()

            val body = items[position][bodyKey].toString()

            // An empty body hides the text view so rating-only reviews take no blank space; the
            // explicit VISIBLE undoes that when the holder is reused.
            if (body.isEmpty()) {
                holder.bodyView.visibility = View.GONE
            } else {
                holder.bodyView.visibility = View.VISIBLE
                holder.bodyView.text = body
            }

            val paramsForFeed = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val dateInMillisStr = items[position][dateKey].toString()

            // The listener stores "" when a review has no date, which clears the reused view's old
            // text. Otherwise the string is epoch milliseconds, formatted in the device locale's
            // medium style.
            if(dateInMillisStr.isNotEmpty()) {
                val dateInMillis =  dateInMillisStr.toLong()
                holder.dateView.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateInMillis)
            } else {
                holder.dateView.text = ""
            }

            holder.itemView.layoutParams = paramsForFeed
            // The lambda captures the position and body of this bind.
            holder.inappropriateView.setOnClickListener {
                reportComment(position, body)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Contexts that are not an Activity always count as alive.
     */
    private fun Context.isActivityAlive(): Boolean {
        if (this is Activity) {
            if (isDestroyed || isFinishing)
                return false
        }
        return true
    }

    //Loading comments
    private fun loadFeedbacks() {

        // Runs on every onResume, so the analytics event is logged once per visit to the
        // foreground.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostContext)
        var bundle = Bundle()
        bundle.putString("full_text", "feeds screen")
        mFirebaseAnalytics.logEvent("feeds_screen", bundle)

        mDatabase = FirebaseDatabase.getInstance().reference

        recipeRef = mDatabase.child(getText(R.string.name_database_posts).toString())
            .child("user-posts")
            .child(recipeNum)

        // Keeps a local copy of this recipe's node synced, so the listener can also fire from
        // cached data.
        recipeRef?.keepSynced(true)
        currentUser = FirebaseAuth.getInstance().currentUser //проверяем авторизован ли пользователь
        //Listener for the recipe's feeds
        recipeListener = object : ValueEventListener {

            // Each snapshot replaces the whole list; nothing is merged with earlier data.
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // Get feeds of the recipe

                val feedsCount = dataSnapshot.childrenCount.toInt()

                printList.clear()

                var sumMark = 0F
                if (feedsCount > 0) {

                    // The children arrive as a map from child key to a field map; only the values
                    // are used, in the map's iteration order, before sorting.
                    val feedsObjects = dataSnapshot.value as Map<String, HashMap<*, *>?>

                    val valuesFeed: Array<*> = feedsObjects.values.toTypedArray()
                    for (index in 0 until feedsCount) {
                        val feedItem: HashMap<String, Any> = HashMap()
                        val feed = valuesFeed[index] as HashMap<*, *>
                        feedItem[ratingKey] = feed["starCount"].toString()
                        feedItem[nameKey] = feed["author"].toString()
                        feedItem[bodyKey] = feed["body"].toString()
                        feedItem[uidKey] = feed["uid"].toString()
                        feedItem[imageKey] = feed["photoUser"].toString()
                        // Checked separately because toString on a missing value yields "null",
                        // which is not empty and would reach toLong in onBindViewHolder.
                        if(feed["date"] != null) {
                            feedItem[dateKey] = feed["date"].toString()
                        } else {
                            feedItem[dateKey] = ""
                        }
                        printList.add(feedItem)
                        // Ratings are summed as integers into a Float for the average below.
                        sumMark += feed["starCount"].toString().toInt()
                    }
                }

                //Count feeds mark
                if (feedsCount != 0) {
                    // Example: ratings 5, 4, 4 give 13 / 3 = 4.333…, which roundUp turns into
                    // "4.3"; ratings 4, 5, 5, 5 give 4.75, shown as "4.8".
                    var result: Float = sumMark / feedsCount
                    markAll.text = String.format(roundUp(result, 1).toString())
                    kolFeedsAll.text = String.format(getString(R.string.textMarksWithValue), feedsCount)
                } else {
                    markAll.text = "0"
                    kolFeedsAll.text = String.format(getString(R.string.textMarksWithValue), "0")
                }

                //Sorting feedsArray: first - fresh feeds
                if(printList.size > 0) {
                    // The sorted copy is written back into the same printList object so adapters
                    // keep one shared list, then setupRecycler attaches a new adapter over it.
                    val sortedFeedArray = printList.sortedWith(DateDescendingComparator())
                    printList.clear()
                    printList.addAll(sortedFeedArray)

                    setupRecycler()
                } else {
                    // With no reviews the cleared list is already empty, so the existing adapter
                    // only needs to redraw.
                    feedsList.adapter?.notifyDataSetChanged()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }
        recipeRef!!.addValueEventListener(recipeListener)
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = recipeTitle
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.tintForToolbar))
        // The arrow is wrapped before tinting so the tint stays on this drawable rather than the
        // shared resource state.
        val upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left_black_24dp, null)!!
        val wrappedDrawable = DrawableCompat.wrap(upArrow)
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.tintForToolbar))
        toolbar.navigationIcon = wrappedDrawable
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(this::onNavigationClick)
    }

    /**
     * Each call replaces the adapter and layout manager; it runs on every resume and on every
     * non-empty snapshot.
     */
    fun setupRecycler() {
        feedsList.setHasFixedSize(true)
        feedsList.layoutManager = LinearLayoutManager(hostContext)
        feedsList.adapter = FeedsAdapter(printList)
    }

    //Define Decimal format
    fun roundUp(value: Float, decimal: Int): BigDecimal {
        // Building from the Float's string form keeps its short decimal text (for example 4.75)
        // instead of the binary expansion BigDecimal would take from a double, so HALF_UP rounds
        // the digits that are displayed.
        var bd = BigDecimal("" + value)
        bd = bd.setScale(decimal, RoundingMode.HALF_UP)
        return bd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_feedbacks)
        // The screen needs both extras; a missing one throws here through the !! operator.
        recipeNum = intent.getStringExtra("numRecipe")!!
        recipeTitle = intent.getStringExtra("titleRecipe")!!
        printList = ArrayList()
        layoutMain = findViewById(R.id.mainLayout)

        setupToolbar()

        feedsView = createFeedsView()
        markView = createMarkView()
        // Clearing first lets onResume re-add the same two views, since a view that already has a
        // parent cannot be added again.
        layoutMain.removeAllViews()
        layoutMain.addView(markView)
        layoutMain.addView(feedsView)
    }

    override fun onResume() {
        super.onResume()
        layoutMain.removeAllViews()
        layoutMain.addView(markView)
        layoutMain.addView(feedsView)
        // loadFeedbacks must run here: it sets recipeListener for onPause and mDatabase for
        // reporting, and the adapter set up next starts from the list's current contents.
        loadFeedbacks()
        setupRecycler()
    }
}
