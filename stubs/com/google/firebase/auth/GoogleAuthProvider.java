// Stand-in for Firebase Auth's GoogleAuthProvider (not served here).
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, GoogleSignIn.names.get(idToken));
    }
}
