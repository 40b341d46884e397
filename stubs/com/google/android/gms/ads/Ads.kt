// Stand-in for Google Mobile Ads (not served here): no ads are served, so every load reports no fill.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context) {}

    fun setAppVolume(volume: Float) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

// Only the height (dp) is read
class AdSize internal constructor(private val height: Int) {
    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // A leaderboard's height from its width up, a banner's below
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(if (width >= 728) 90 else 50)

        // The sizes a layout may name in ads:adSize
        internal fun named(name: String?) = when (name) {
            "BANNER" -> AdSize(50)
            "LARGE_BANNER" -> AdSize(100)
            "MEDIUM_RECTANGLE" -> AdSize(250)
            "FULL_BANNER" -> AdSize(60)
            "LEADERBOARD" -> AdSize(90)
            else -> null
        }
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class LoadAdError internal constructor()
