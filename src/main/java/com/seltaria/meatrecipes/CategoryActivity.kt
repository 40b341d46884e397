package com.seltaria.meatrecipes

import account.CategoryFragment
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import dil.meat_recipe.R
import java.util.concurrent.TimeUnit

class CategoryActivity : AppCompatActivity() {

    private var context: Context = this
    private var bannerAdView: AdView? = null
    private var maxAdView: MaxAdView? = null

    //Method to check availability of bonus pro + 24 hours
    private fun isRewardActive(): Boolean {
        val preferences = getSharedPreferences("reward", Context.MODE_PRIVATE)
        var reward = if (preferences.contains("numbers"))
            preferences.getString("numbers", "")
        else
            ""
        if (reward!!.length > 1) {
            val currentTime = System.currentTimeMillis()
            val timestamp = reward.toLong()
            val twentyFourHours = TimeUnit.DAYS.toMillis(1)

            // Strict less-than: saved at 1,000 ms and checked at 86,401,000 ms gives exactly
            // 86,400,000, so the reward has already expired.
            return (currentTime - timestamp) < twentyFourHours
        }
        return false
    }

    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Width in dp, e.g. 1080 px at density 2.625 gives 411.
        var adWidth = (outMetrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun loadBannerAd(){
        if (!(isPremium())) {
            val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
            bannerAdView = AdView(this)
            // The view is added before its params are edited so the parent supplies
            // ConstraintLayout.LayoutParams, which the cast below relies on.
            if (mainLayout != null) {
                mainLayout.addView(bannerAdView)
                val params =
                    bannerAdView!!.layoutParams as ConstraintLayout.LayoutParams
                params.startToStart = R.id.mainLayout
                params.endToEnd = R.id.mainLayout
                params.bottomToBottom = R.id.mainLayout
                // A real id is needed so ConstraintSet can anchor other views to this banner.
                bannerAdView!!.id = ViewCompat.generateViewId()
                bannerAdView!!.adUnitId = getString(R.string.banner_home)
                bannerAdView!!.adSize = getAdSize()
                val adRequest = AdRequest.Builder().build()
                bannerAdView!!.loadAd(adRequest)
                bannerAdView!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Content is pinned above the banner only once an ad has loaded, so no
                        // empty gap is left if nothing shows.
                        val layoutSet = ConstraintSet()
                        layoutSet.clone(mainLayout)
                        layoutSet.connect(R.id.coordinatorLayout2,ConstraintSet.BOTTOM,bannerAdView!!.id, ConstraintSet.TOP)
                        layoutSet.applyTo(mainLayout)
                    }

                    // On failure the AdMob view is removed and dropped, and an AppLovin MAX banner
                    // takes its place at the same spot.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        mainLayout.removeView(bannerAdView)
                        bannerAdView?.destroy()
                        bannerAdView = null

                        maxAdView = MaxAdView(getString(R.string.appLovinBanner), context).apply {
                            id = View.generateViewId()
                        }

                        val height = resources.getDimensionPixelSize(R.dimen.banner_height)
                        // addView converts these FrameLayout params into
                        // ConstraintLayout.LayoutParams, keeping full width and the fixed dimen
                        // height.
                        maxAdView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

                        mainLayout.addView(maxAdView)

                        val params = maxAdView!!.layoutParams as ConstraintLayout.LayoutParams
                        params.startToStart = R.id.mainLayout
                        params.endToEnd = R.id.mainLayout
                        params.bottomToBottom = R.id.mainLayout
                        maxAdView!!.id = ViewCompat.generateViewId()

                        maxAdView!!.loadAd()
                        maxAdView!!.setListener(object : MaxAdViewAdListener {
                            override fun onAdLoaded(ad: MaxAd) {
                                val layoutSet = ConstraintSet()
                                layoutSet.clone(mainLayout)

                                // Connect coordinatorLayout2's bottom to maxAdView's top
                                layoutSet.connect(
                                    R.id.coordinatorLayout2,
                                    ConstraintSet.BOTTOM,
                                    maxAdView!!.id,
                                    ConstraintSet.TOP
                                )

                                layoutSet.applyTo(mainLayout)
                            }

                            override fun onAdDisplayed(ad: MaxAd) {}
                            override fun onAdHidden(ad: MaxAd) {}
                            override fun onAdClicked(ad: MaxAd) {}
                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
                            override fun onAdExpanded(ad: MaxAd) {}
                            override fun onAdCollapsed(ad: MaxAd) {}
                        })
                        super.onAdFailedToLoad(adError)
                    }
                }
            }
        }
    }

    //Method to show fragment, passing as variable kind number of category menu
    private fun showCategoryFragment(num:Int){
        val fragment = CategoryFragment()
        val bundle = Bundle()
        // The fragment reads this category code from its arguments.
        bundle.putInt("numCategory",num)
        bundle.putBoolean("isVisible",false)
        fragment.arguments = bundle
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Replace keeps at most one category fragment in the container.
        ft.replace(R.id.container, fragment).commit() //replacing the fragment
    }

    //Method to check the availability of premium version
    private fun isPremium(): Boolean{
        val preferences = getSharedPreferences("premium",Context.MODE_PRIVATE)
        var premium = if (preferences.contains("numbers"))
            preferences.getString("numbers", "")
        else
            ""
        if (premium!!.isEmpty()){
            if (isRewardActive())
                premium = "1"
        }
        return premium.isNotEmpty()
    }

    private fun setupToolbar(num:Int){
        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)

        //Setting the category's title
        when (num) {
            100 -> toolbar.title = getString(R.string.textBreakfast)
            101 -> toolbar.title = getString(R.string.textSupper)
            102 -> toolbar.title = getString(R.string.textLunch)
            103 -> toolbar.title = getString(R.string.textDinner)
        }

        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance) //Setting specific font to toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.tintForToolbar)) //Setting color of title

        var drawable: Drawable? = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_arrow_left_black_24dp, null
        )
        drawable = DrawableCompat.wrap(drawable!!)!!
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.tintForToolbar))
        toolbar.navigationIcon = drawable
        setSupportActionBar(toolbar)

        //Setting action when the navigation button is selected
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout must be set first, since the toolbar, container and mainLayout are looked up from
        // it.
        setContentView(R.layout.activity_category)

        //The default number applies if no data was received from the intent.extra
        val num = intent.getIntExtra("num",100) //Getting value from intent with breakfast number as a default value

        setupToolbar(num)

        showCategoryFragment(num)


        // Ads Banner
        loadBannerAd()
    }


    //RecipeActivity (Arrays)####################################################################
    fun openRecipe(index:Int) {
        val intent = Intent(this, RecipeActivity::class.java)

        //Creating ArrayList and passing the selected recipe to the intent
        val listRecipe = ArrayList<Any?>()
        listRecipe.add(HomeActivity.recipes[index])
        intent.putExtra("numRecipe", listRecipe) //Passing to the next array list of objects with selected recipe

        startActivity(intent)
    }


    override fun onDestroy() {
        bannerAdView?.destroy()
        maxAdView?.destroy()
        super.onDestroy()
    }

    /**
     * Ads are paused before the activity itself pauses, and resumed only after it resumes.
     */
    override fun onPause() {
        // Only one of the two banners is normally non-null, because the AdMob view is nulled when
        // MAX takes over.
        bannerAdView?.pause()
        maxAdView?.stopAutoRefresh()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (bannerAdView != null){
            bannerAdView?.resume()
        }
        if (maxAdView != null){
            maxAdView!!.startAutoRefresh()
        }
    }
}
