// Stand-in for Firebase Auth's AuthCredential (not served here): a provider, its token and the account's name.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;
    final String name;

    AuthCredential(String provider, String token, String name) {
        this.provider = provider;
        this.token = token;
        this.name = name;
    }
}
