/*
 * Listens to an AppLovin MAX banner and, when an ad loads, ends the recycle list at the banner's
 * top edge in RecipeActivity's shared main layout; every other banner event is ignored.
 */
package com.seltaria.meatrecipes

import androidx.constraintlayout.widget.ConstraintSet
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import dil.meat_recipe.R

class BannerAdListener : MaxAdViewAdListener {
    override fun onAdLoadFailed(adUnitId: String?, maxError: MaxError?) {}

    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdExpanded(maxAd: MaxAd) {}

    override fun onAdCollapsed(maxAd: MaxAd) {}

    override fun onAdDisplayFailed(maxAd: MaxAd?, maxError: MaxError?) {}

    override fun onAdDisplayed(maxAd: MaxAd) {}

    override fun onAdHidden(maxAd: MaxAd) {}

    override fun onAdLoaded(maxAd: MaxAd) {
        val set = ConstraintSet()
        set.clone(RecipeActivity.mainLayout)
        // maxBannerAd must already be assigned when this callback fires, or the !! throws.
        set.connect(R.id.recycle, ConstraintSet.BOTTOM, RecipeActivity.maxBannerAd!!.id, ConstraintSet.TOP)
        set.applyTo(RecipeActivity.mainLayout)
    }
}
