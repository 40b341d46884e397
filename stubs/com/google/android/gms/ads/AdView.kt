// Stand-in for Google Mobile Ads' banner view (not served here): it stays empty and reports no fill to its listener.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView : FrameLayout {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null
    private var destroyed = false

    constructor(context: Context) : super(context)

    // A layout may give ads:adUnitId and ads:adSize, as text or as a string resource
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            val resource = attrs!!.getAttributeResourceValue(i, 0)
            val value = if (resource != 0) context.getString(resource) else attrs.getAttributeValue(i)
            when (attrs.getAttributeName(i)) {
                "adUnitId" -> adUnitId = value
                "adSize" -> adSize = AdSize.named(value)
            }
        }
    }

    // The listener may be set after the call: it hears later
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { if (!destroyed) adListener?.onAdFailedToLoad(LoadAdError()) }
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        destroyed = true
    }
}
