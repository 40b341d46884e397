// Stand-in for Firebase Dynamic Links (not served here): a link opened in the app gives its deep link back.
package com.google.firebase.dynamiclinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {
    fun createDynamicLink() = DynamicLink.Builder()

    // A long link's deep link is its link parameter; any other data is the deep link itself
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> {
        val data = intent.data ?: return Tasks.forResult(null)
        val link = if (data.isHierarchical) data.getQueryParameter("link")?.let(Uri::parse) else null
        return Tasks.forResult(PendingDynamicLinkData(link ?: data))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        fun getInstance() = instance
    }
}

class PendingDynamicLinkData internal constructor(val link: Uri?) {
    // The app is always the current version
    fun getUpdateAppIntent(context: Context): Intent? = null
}
