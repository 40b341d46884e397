/*
 * Lets a signed-in user write or edit a star rating and text review for one recipe, whose key
 * arrives as the "numRecipe" intent extra. initFirebase points myRef at that recipe's user-posts
 * node and attaches a listener that fills the rating bar and text field from the review whose uid
 * matches the current user. It runs in onCreate and again on every resume, and onStop detaches the
 * listener. The first menu item validates the input and calls saveReview, which writes the review
 * under the user's uid, so a later submission replaces the earlier one. starRating is shared by
 * the rating bar, the database listener and the submit handler.
 */
package com.seltaria.meatrecipes

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.hedgehog.ratingbar.RatingBar

import account.Review

import dil.meat_recipe.R

class WriteReviewActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var mDatabase: DatabaseReference
    private var currentUser: FirebaseUser? = null
    private lateinit var auth: FirebaseAuth
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var myRef: DatabaseReference
    private lateinit var textBody: TextInputEditText
    private lateinit var rating: RatingBar
    private lateinit var recipeListener: ValueEventListener
    /**
     * Starts at 5 to match the bar's initial value. It is truncated with toInt on submit, so 4.5
     * is saved as 4 and anything below 1 is rejected.
     */
    private var starRating: Float = 5F
    /**
     * Key of the recipe node; it is set from the intent in onCreate before initFirebase reads it.
     */
    private var numRecipe = ""


    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        if (currentFocus?.windowToken != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    private fun initFirebase() {
        // [START google_analytics]
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("full_text", "feeds screen")
        mFirebaseAnalytics.logEvent("feeds_screen", bundle)
        //[END google_analytics]
        mDatabase = FirebaseDatabase.getInstance().reference
        // Because onResume calls this again after onCreate, the listener is detached from the
        // previous myRef first, so only one listener stays attached; on the first call nothing is
        // initialized yet, so this step is skipped.
        if (::recipeListener.isInitialized) myRef.removeEventListener(recipeListener) //runs again at each resume
        // Same path that saveReview writes to: posts node, then user-posts, then the recipe key,
        // with one child per reviewer uid.
        myRef = mDatabase.child(getText(R.string.name_database_posts).toString()).child("user-posts").child(numRecipe)
        myRef.keepSynced(true)
        currentUser = FirebaseAuth.getInstance().currentUser
        auth = FirebaseAuth.getInstance()
        recipeListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val messagesCount=dataSnapshot.childrenCount.toInt()
                if (messagesCount>0) {
                    // Each entry maps a reviewer key to that review's fields, such as uid, body
                    // and starCount.
                    val post=dataSnapshot.value as Map<Any, HashMap<Any, Any>>
                    val items=post.values.toTypedArray()
                    // restore the current user's earlier review, if there is one
                    items.forEachIndexed{ i, _ ->
                        currentUser?.let {
                            // On a match, a stored starCount of "4" parses to 4.0; starRating is
                            // assigned too, so pressing submit without touching the bar sends the
                            // restored value.
                            if (currentUser!!.uid==items[i]["uid"].toString()) {
                                val starCount = items[i]["starCount"].toString().toFloat()
                                rating.setStar(starCount)
                                starRating = starCount
                                textBody.setText(items[i]["body"].toString())
                            }
                        }
                    }
                }
            }

            // Read errors are ignored and the fields keep their current contents.
            override fun onCancelled(databaseError: DatabaseError) { }
        }
        // Fires once with the current data and again on every change under the node.
        myRef.addValueEventListener(recipeListener)
    }

    private fun showSnackbar(message: String) {
        hideKeyboard()
        Snackbar.make(findViewById<ConstraintLayout>(R.id.mainLayout), message, Snackbar.LENGTH_SHORT).show()
    }

    private fun saveReview ( uid: String, author: String?, body: String, starCount: Int, photoUser: String, date: Long) {
        // Store the review under the recipe's user-posts, keyed by the user's uid
        val review = Review(uid, author, body, starCount, photoUser, date)
        val reviewValues = review.toMap()
        val childUpdates = HashMap<String, Any>()
        // Multi-path update at posts/user-posts/recipe/uid, which overwrites this user's previous
        // review for the recipe; the snackbar appears as soon as the update is issued, without
        // waiting for the write to finish.
        childUpdates["${getText(R.string.name_database_posts)}/user-posts/$numRecipe/$uid"] = reviewValues
        mDatabase.updateChildren(childUpdates)
        val message = getText(R.string.textCommentWasSend) as String
        showSnackbar(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
        // Must run before initFirebase, which builds its path from numRecipe; !! throws if the
        // extra is absent.
        numRecipe  = intent.getStringExtra("numRecipe")!!
        initFirebase()
        textBody = findViewById(R.id.textBody)
        rating = findViewById(R.id.ratingBar)
        rating.setStar(5.0F)
        // Keeps starRating in step with every change the user makes on the bar.
        rating.setOnRatingChangeListener{ it: Float ->
            starRating = it
        }
        toolbar = findViewById(R.id.toolbar)
        // The back arrow is wrapped and tinted with the same color as the title text.
        val upArrow: Drawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.ic_arrow_left_black_24dp, null)!!
        val wrappedDrawable: Drawable = DrawableCompat.wrap(upArrow)
        DrawableCompat.setTint(wrappedDrawable,
                ContextCompat.getColor(this, R.color.tintForToolbar))
        toolbar.navigationIcon = wrappedDrawable
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.tintForToolbar))
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.setTitle(R.string.textWriteReview)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account, menu)
        // The first item of the inflated menu acts as the submit button, titled with a styled
        // span.
        val menuItem = menu.getItem(0)
         //apply a font to the first menu item
            val title = SpannableString(getString(R.string.textReady))
            title.setSpan(TextAppearanceSpan(this, R.style.ItemMenuStyle), 0, title.length, 0)
            menuItem.setTitle(title)
            menuItem!!.setOnMenuItemClickListener { item: MenuItem? ->
                val user = FirebaseAuth.getInstance().currentUser
                when {
                    // A rating of 0.5 truncates to 0 and is rejected here.
                    starRating.toInt() <= 0 -> {
                        val message = getText(R.string.no_stars) as String
                        showSnackbar(message)
                    }
                    else -> {
                        // Bodies of up to 500 characters are saved; 501 or more show the
                        // too-many-letters message instead. user!! throws when nobody is signed
                        // in.
                        if (textBody.text.toString().length<=500) {
                            val date = System.currentTimeMillis()
                            saveReview(
                                user!!.uid, user.displayName,
                                textBody.text.toString(), starRating.toInt(),
                                user.photoUrl.toString(), date
                            )
                        }
                        else {
                            val message = getString(R.string.textToManyLetters)
                            showSnackbar(message)
                        }
                    }
                }
                // Runs after every click, whichever branch was taken.
                textBody.clearFocus()
                hideKeyboard()
                //false: the click event is not consumed
                false
            }
        // Returning true makes the menu visible.
        return true

    }

    override fun onResume() {
        super.onResume()
        initFirebase()
    }

    override fun onStart() {
        super.onStart()
        // Hides the soft keyboard if some view already holds focus when the activity starts.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the listener from updating the views while the activity is stopped; onResume
        // attaches a new one.
        myRef.removeEventListener(recipeListener)
    }
}
