/*
 * Shows a searchable table of foods with protein, fat, carbohydrate and calorie values, plus a
 * banner ad that premium users do not see. onCreate loads the JSON table once through
 * KcalTableLoader and parses it into kcalPrint, and the adapter shows that same list. Each change
 * to the search text rebuilds kcalPrint in place from a fresh parse of the table, then tells the
 * adapter its data changed. Premium status comes from two private preference files: a stored
 * purchase value, or a reward timestamp less than a day old. The ad view follows the activity
 * through resume, pause and destroy.
 */
package com.seltaria.meatrecipes

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import dil.meat_recipe.R
import account.KcalItem
import account.KcalTableLoader
import org.json.JSONArray
import java.util.Locale
import java.util.concurrent.TimeUnit

class KcalActivity : AppCompatActivity() {

    private var adView: AdView? = null
    private var adHeight : Int = 0

    private val premiumPrefsName = "premium"
    private val numbersKey = "numbers"

    /**
     * The adapter holds this same instance, so filter changes it in place and never reassigns it.
     */
    private lateinit var kcalPrint : ArrayList<KcalItem>
    /**
     * The full table is kept so that every search starts again from all items.
     */
    private lateinit var kcalTable: JSONArray
    private var searchView: SearchView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kcal)

        setupToolbar()

        adView = findViewById(R.id.adView)
        // The table must be loaded and parsed before setupList, because the adapter is built on
        // kcalPrint.
        kcalTable = KcalTableLoader(this).loadKcalTable()

        kcalPrint = KcalItem.parseList(kcalTable)

        loadBannerAd()
        setupList()
    }

    private fun setupToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_close_black_24dp, null)
        val drawable = DrawableCompat.wrap(upArrow!!)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.tintForToolbar))
        toolbar.navigationIcon = drawable
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.title = getText(R.string.textCalor)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.tintForToolbar))
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.for_kcal, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // searchView stays null when the menu has no search item, which is why the later calls use
        // safe access.
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            searchView!!.setBackgroundColor(ContextCompat.getColor(this, R.color.whiteBackgroundMain))

            val searchText = searchView!!.findViewById<SearchAutoComplete>(R.id.search_src_text)
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.text30))
            searchText.setTextColor(ContextCompat.getColor(this, R.color.text87))
            searchText.textSize =14f
            searchText.typeface = ResourcesCompat.getFont(this, R.font.open_sans)

            // Lets the expanded search field use the whole toolbar width.
            searchView!!.maxWidth = Int.MAX_VALUE
            searchView!!.queryHint = getText(R.string.textSearchProduct)
            val searchPlate = searchView!!.findViewById<View>(R.id.search_plate)
            searchPlate.setBackgroundColor(ContextCompat.getColor(this,R.color.whiteBackgroundMain))

            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String): Boolean {return false }

                // The list filters on every keystroke; returning false keeps the default handling.
                override fun onQueryTextChange(newText: String): Boolean {
                    filter(newText)
                    adapter.notifyDataSetChanged()
                    return false
                }
            })
        }
        // Links the view to this activity's searchable configuration, so a submitted query can
        // come back as an ACTION_SEARCH intent in onNewIntent.
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        return super.onCreateOptionsMenu(menu)
    }

    private fun setupList() {
        val kcalList = findViewById<RecyclerView>(R.id.kcalList)
        kcalList.setHasFixedSize(true)
        kcalList.layoutManager = LinearLayoutManager(this)
        adapter = KcalAdapter(kcalPrint)
        kcalList.adapter = adapter
    }

    /**
     * Case-insensitive substring match on the item name, with both sides lowercased in the root
     * locale. An empty query matches every item and restores the full list; "beef" keeps "Ground
     * beef" and drops "Pork".
     */
    fun filter(findText: String){
        // Parsed again on each call so matching never starts from a list an earlier query already
        // narrowed.
        val filterList = KcalItem.parseList(kcalTable)

        // Clearing and refilling the shared list is what the adapter sees after
        // notifyDataSetChanged.
        kcalPrint.clear()
        for (x in filterList.indices){
            val itemName = filterList[x].name.lowercase(Locale.ROOT)
            if (itemName.contains(findText.lowercase(Locale.ROOT))){
                kcalPrint.add(filterList[x])
            }
        }
    }

    private fun loadBannerAd() {
        if (isPremiumUser()){
            // INVISIBLE hides the banner but keeps its space in the layout.
            adView!!.visibility = View.INVISIBLE
        } else {
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
            val adSize = adView!!.adSize
            // The banner height in pixels is read right after the load request is made.
            adHeight = adSize!!.getHeightInPixels(this)
        }
    }

    /**
     * A user counts as premium when the premium preferences hold a non-empty numbers value, or
     * when that value is empty and a reward is still active.
     */
    private fun isPremiumUser() : Boolean {
        val purchase: Boolean

        val settings = getSharedPreferences(premiumPrefsName, MODE_PRIVATE)
        var numbers = ""
        if (settings.contains(numbersKey)) {
            numbers = settings.getString(numbersKey, "")!!
        }

        // The "1" only marks the value as non-empty, so the result becomes true.
        if (numbers.isEmpty() && isRewardActive()) numbers = "1"

        purchase = numbers.isNotEmpty()

        return purchase
    }

    // A reward stays active for one day after the stored timestamp
    private fun isRewardActive(): Boolean {
        val countTime = System.currentTimeMillis()
        val premium : Boolean

        val settings = getSharedPreferences("reward", MODE_PRIVATE)
        var numbers = ""
        if (settings.contains("numbers")) {
            numbers = settings.getString("numbers", "")!!
        }
        // A stored value of one character or less means no reward; a longer one is read as epoch
        // milliseconds, and text that is not a number makes toLong throw NumberFormatException.
        premium = if (numbers.length > 1) {
            val mills = numbers.toLong()
            val millsToNowInSeconds = TimeUnit.DAYS.toMillis(1)

            // Example: stored 1,000,000,000 and now 1,050,000,000 give a gap of 50,000,000 ms,
            // which is under the 86,400,000 ms in a day, so the reward is active.
            countTime - mills < millsToNowInSeconds
        } else false

        return premium
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action){
            val query = intent.getStringExtra(SearchManager.QUERY)
            searchView?.setQuery(query, false)
        }
    }

    override fun onBackPressed() {
        // Closes the soft keyboard through the window's token before the normal back handling
        // runs.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        super.onBackPressed()
    }

    /**
     * Assigned in setupList during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter : RecyclerView.Adapter<*>

    /**
     * Binds each KcalItem to a row of five text views. The list passed in is shown directly, so
     * changes to it appear once notifyDataSetChanged is called.
     */
    inner class KcalAdapter(private val items : ArrayList<KcalItem>?) :
        RecyclerView.Adapter<KcalAdapter.KcalViewHolder>() {

        inner class KcalViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
            val nameView: TextView? = view.findViewById(R.id.textName)
            val protView: TextView? = view.findViewById(R.id.textProt)
            val fatView: TextView? = view.findViewById(R.id.textFat)
            val carbView: TextView? = view.findViewById(R.id.textCarb)
            val kcalView: TextView? = view.findViewById(R.id.textKcal)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KcalViewHolder {
            return KcalViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_for_kcal, parent, false
                ), viewType
            )
        }

        // Item fields are set straight into the text views; if the row layout lacks one of the
        // IDs, its view is null and the !! throws.
        override fun onBindViewHolder(holder: KcalViewHolder, position: Int) {
            holder.nameView!!.text =items!![position].name
            holder.protView!!.text = items[position].protein
            holder.fatView!!.text = items[position].fat
            holder.carbView!!.text = items[position].carbs
            holder.kcalView!!.text = items[position].kcal
        }

        // A null list and an empty list both give zero rows.
        override fun getItemCount(): Int {
            if (items == null) return 0
            return if (items.size != 0) items.size else 0
        }
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        // The ad is paused before the superclass call and destroyed before the activity finishes
        // its own teardown.
        adView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }
}
