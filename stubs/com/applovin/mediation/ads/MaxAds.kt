// Stand-in for AppLovin MAX's banner and interstitial (not served here): a banner loads empty, an interstitial is never ready.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(adUnitId: String, context: Context) : FrameLayout(context) {
    private var listener: MaxAdViewAdListener? = null
    private var destroyed = false

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    // The listener may be set after the call: it hears later of an empty banner of the standard size
    fun loadAd() {
        Handler(Looper.getMainLooper()).post { if (!destroyed) listener?.onAdLoaded(MaxAd(Size(320, 50))) }
    }

    fun startAutoRefresh() {}

    fun stopAutoRefresh() {}

    fun destroy() {
        destroyed = true
    }
}

// Nothing is ever loaded and no load is reported, so the caller's retries stay idle
class MaxInterstitialAd(adUnitId: String, activity: Activity) {
    val isReady get() = false

    fun setListener(listener: MaxAdListener?) {}

    fun loadAd() {}

    fun showAd() {}
}
