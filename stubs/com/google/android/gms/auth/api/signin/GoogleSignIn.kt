// Stand-in for Google Sign-In (not served here): the result intent carries the account as the extras "id", "idToken" and "displayName".
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    // The account names by id token, which Firebase Auth's stand-in reads as the real one reads the token
    @JvmField
    val names = HashMap<String?, String?>()

    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    // No account in the intent fails as a cancelled sign-in (status 12501)
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val id = data?.getStringExtra("id") ?: return Tasks.forException(ApiException(Status(12501)))
        val idToken = data.getStringExtra("idToken")
        names[idToken] = data.getStringExtra("displayName")
        return Tasks.forResult(GoogleSignInAccount(id, idToken))
    }
}

class GoogleSignInClient internal constructor() {
    val signInIntent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

// The requested id token and e-mail are accepted: the result intent gives what it holds
class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this

        fun requestEmail() = this

        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
