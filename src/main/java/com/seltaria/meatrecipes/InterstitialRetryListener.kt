/*
 * Keeps an interstitial ad loaded: once it is hidden or fails to show, a new load starts at once,
 * and each failed load schedules a retry after a growing delay. The shared retryCount holds the
 * number of failures in a row, and a successful load resets it to zero.
 */
package com.seltaria.meatrecipes

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlin.math.pow

class InterstitialRetryListener(private val retryCount: AtomicReference<Double?>, private val activity: RecipeActivity) : MaxAdListener {
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        activity.maxInterstitial!!.loadAd()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        activity.maxInterstitial!!.loadAd()
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryCount.set(0.0)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // The third failure in a row gives attempt 3, so a wait of 8000 ms; from the sixth failure
        // on, the wait stays at 64000 ms.
        val attempt = retryCount.get()!! + 1.0
        retryCount.set(attempt)
        // Exponential backoff: 2^attempt seconds, capped at 2^6
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, attempt)).toLong())
        Handler().postDelayed({ activity.maxInterstitial!!.loadAd() }, delayMillis)
    }

    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdDisplayed(maxAd: MaxAd) {}
}
