/*
 * Listens to the Google banner in SearchActivity's constraint layout. When it loads, the banner is
 * pinned to the bottom, left and right edges of the parent. When it fails, the banner is removed
 * and an AppLovin MAX banner takes its place, with a new view ID, full width and the banner_height
 * dimension. The new banner sits at the bottom edge, the recipe list ends at its top, and then its
 * load starts.
 */
package com.seltaria.meatrecipes

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import dil.meat_recipe.R
import android.view.View
import android.widget.FrameLayout

class SearchBannerAdListener(private val layout: ConstraintLayout, private val activity: SearchActivity): AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        layout.removeView(activity.adView)
        activity.adView = null

        activity.maxAdView = MaxAdView(activity.getString(R.string.appLovinBanner), activity)
        // ConstraintSet connects views only by ID, so the new banner needs a generated one.
        activity.maxAdView!!.id = View.generateViewId()
        val bannerHeight = activity.resources.getDimensionPixelSize(R.dimen.banner_height)
        activity.maxAdView?.layoutParams =FrameLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, bannerHeight)
        activity.maxAdView!!.setBackgroundColor(ContextCompat.getColor(activity,
                R.color.whiteBackgroundMain))

        layout.addView(activity.maxAdView)

        // The set is cloned after addView so the new banner is part of the constraints that get
        // applied.
        val set = ConstraintSet()
        set.clone(layout)
        set.connect(activity.maxAdView!!.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM, 0)
        set.connect(activity.maxAdView!!.id, ConstraintSet.LEFT, PARENT_ID, ConstraintSet.LEFT, 0)
        set.connect(activity.maxAdView!!.id, ConstraintSet.RIGHT, PARENT_ID, ConstraintSet.RIGHT, 0)
        set.connect(R.id.recipeListFind, ConstraintSet.BOTTOM, activity.maxAdView!!.id, ConstraintSet.TOP, 0)
        set.applyTo(layout)

        activity.maxAdView!!.loadAd()
        super.onAdFailedToLoad(loadAdError)
    }

    /**
     * Unlike the failure path, this does not re-anchor the recipe list, and activity.adView must
     * still be set here.
     */
    override fun onAdLoaded() {
        val set = ConstraintSet()
        set.clone(layout)
        set.connect(activity.adView!!.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM, 0)
        set.connect(activity.adView!!.id, ConstraintSet.LEFT, PARENT_ID, ConstraintSet.LEFT, 0)
        set.connect(activity.adView!!.id, ConstraintSet.RIGHT, PARENT_ID, ConstraintSet.RIGHT, 0)
        set.applyTo(layout)
    }
}
