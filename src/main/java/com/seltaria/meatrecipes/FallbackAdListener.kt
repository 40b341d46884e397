/*
 * Swaps the activity's banner for a fallback and positions it. If the AdMob banner fails, it is
 * removed and its field nulled, and an AppLovin MaxAdView is created, pinned to the layout's
 * bottom, left and right edges, and loaded. If it loads, the existing banner gets the same three
 * constraints, and the recycler view's bottom is then tied to the banner's top. Both paths read
 * and replace the activity's adView and maxAdView fields, so onAdLoaded expects adView to be set
 * and already a child of the layout.
 */
package com.seltaria.meatrecipes

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import dil.meat_recipe.R

class FallbackAdListener internal constructor(private val layout: ConstraintLayout, private val activity: UserRecipesListActivity) :
    AdListener() {

    // the AdMob banner failed, so an AppLovin banner takes its place at the bottom
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        layout.removeView(this.activity.adView)
        this.activity.adView = null
        this.activity.maxAdView =
            MaxAdView(this.activity.getString(R.string.appLovinBanner), this.activity)
        // ConstraintSet addresses views by id, so the new view needs a fresh unique id before any
        // constraint can target it.
        this.activity.maxAdView!!.setId(ViewCompat.generateViewId())
        // The banner spans the full width at the fixed pixel height from the banner_height
        // dimension.
        val height: Int = this.activity.getResources().getDimensionPixelSize(R.dimen.banner_height)
        if (this.activity.maxAdView != null) {
            this.activity.maxAdView!!.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        }
        if (this.layout != null) {
            this.layout.addView(this.activity.maxAdView)
            val constraintSet = ConstraintSet()
            // Cloning copies every child's current constraints, so applyTo keeps the rest of the
            // layout intact while adding the banner's.
            constraintSet.clone(this.layout)
            constraintSet.connect(
                this.activity.maxAdView!!.getId(),
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
            constraintSet.connect(
                this.activity.maxAdView!!.getId(),
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                0
            )
            constraintSet.connect(
                this.activity.maxAdView!!.getId(),
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                0
            )
            constraintSet.applyTo(this.layout)


            this.activity.maxAdView!!.loadAd()
            // Further events from the AppLovin banner go to UserRecipesBannerAdListener, which
            // gets the same layout and activity.
            this.activity.maxAdView!!.setListener(UserRecipesBannerAdListener(this.layout, this.activity))
        }
        super.onAdFailedToLoad(loadAdError)
    }


    override fun onAdLoaded() {
        val set = ConstraintSet()
        set.clone(this.layout)

        set.connect(
            this.activity.adView!!.getId(),
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0
        )
        set.connect(
            this.activity.adView!!.getId(),
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            0
        )
        set.connect(
            this.activity.adView!!.getId(),
            ConstraintSet.RIGHT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            0
        )
        set.applyTo(this.layout)
        // This second pass ends the list at the banner's top edge, so the banner does not cover
        // the last rows.
        val set2 = ConstraintSet()
        set2.clone(this.layout)
        set2.connect(
            R.id.recycleView,
            ConstraintSet.BOTTOM,
            this.activity.adView!!.getId(),
            ConstraintSet.TOP
        )
        set2.applyTo(this.layout)
    }
}
