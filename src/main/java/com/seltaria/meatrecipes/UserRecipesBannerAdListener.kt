/*
 * Reacts to the events of a MAX banner ad on the user recipes screen. Once a banner loads, it pins
 * the recycler view's bottom to the banner's top, so the list ends above the ad. Every other event
 * is left empty and changes nothing.
 */
package com.seltaria.meatrecipes

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import dil.meat_recipe.R

class UserRecipesBannerAdListener internal constructor(private val layout: ConstraintLayout, private val
activity: UserRecipesListActivity
) : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        val set = ConstraintSet()
        set.clone(this.layout)
        // The activity's maxAdView must already be assigned when the load is reported, because the
        // !! below throws on null. The layout's other constraints carry over through the clone.
        set.connect(
            R.id.recycleView,
            ConstraintSet.BOTTOM,
            this.activity.maxAdView!!.getId(),
            ConstraintSet.TOP
        )
        set.applyTo(this.layout)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }
}
