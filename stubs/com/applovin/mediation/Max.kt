// Stand-in for AppLovin MAX's ad and error (not served here).
package com.applovin.mediation

import android.util.Size

// size in dp
class MaxAd internal constructor(val size: Size)

/**
 * Declares no members, unlike AppLovin's MaxError with its code and message.
 */
interface MaxError
