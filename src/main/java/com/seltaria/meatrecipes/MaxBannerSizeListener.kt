package com.seltaria.meatrecipes

import android.util.DisplayMetrics
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class MaxBannerSizeListener(private val activity: HomeActivity) : MaxAdViewAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // Set as visible
        activity.isBannerVisible = true
        val adSize = ad.size

        //Converting the height to pixels
        val display =  activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // ad.size is in dp; 50 dp at density 2.625 gives 131 px after truncation.
        val heightPx = (adSize.height * density).toInt()
        activity.bannerHeight = heightPx

        // Read before forcing visibility, so the favorites step below runs only when a hidden
        // banner is first revealed.
        val wasHidden = activity.maxBanner!!.visibility == View.INVISIBLE
        activity.maxBanner!!.visibility = View.VISIBLE

        //Sets the bottom margin of the tab layout by the banner height
        var params = HomeActivity.tabLayout!!.layoutParams as ConstraintLayout.LayoutParams
        // Bottom margin lifts the tab layout so the banner does not cover it.
        params.setMargins(0, 0, 0, activity.bannerHeight)
        HomeActivity.tabLayout!!.layoutParams = params

        if (wasHidden &&
            activity.isOpenFavorites
            )
        {
            // Flag is cleared first so later loads do not trigger the banners again.
            activity.isOpenFavorites = false
            activity.triggerShowBanners()
        }

    }

    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onAdExpanded(ad: MaxAd) {}
    override fun onAdCollapsed(ad: MaxAd) {}
}
