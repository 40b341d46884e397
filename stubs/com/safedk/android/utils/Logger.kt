// Stand-in for SafeDK's logger, which AppLovin's build plugin injects (not served here): lines go to the log.
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
