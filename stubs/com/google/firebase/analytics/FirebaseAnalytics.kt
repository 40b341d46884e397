// Stand-in for Firebase Analytics (not served here): events go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The context is ignored here, while Firebase reads it on first use.
 */
class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "$name $params")
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
    }

    object Event {
        const val ADD_TO_WISHLIST = "add_to_wishlist"
        const val SHARE = "share"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context?) = instance
    }
}
