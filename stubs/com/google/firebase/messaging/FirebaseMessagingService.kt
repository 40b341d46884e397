// Stand-in for Firebase Cloud Messaging's service base class (not served here): no messages arrive.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
