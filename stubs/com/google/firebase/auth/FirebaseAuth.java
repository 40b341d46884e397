// Stand-in for Firebase Auth (not served here): accounts kept in memory, one set per process; Java, for both call styles.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    // keyed by e-mail, or by provider and token for credentials
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // A listener hears the current state once added, then after each sign-in
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Failures in this stub are plain Exceptions, where Firebase Auth throws its own subclasses
     * such as FirebaseAuthUserCollisionException, so a catch for those types never runs here. The
     * same holds for the sign-in errors below. Any password is accepted, where Firebase rejects
     * one shorter than six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(null));
        return signIn(email);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return signIn(email);
    }

    // The first sign-in with a credential makes its user, named as the provider's account
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        if (!users.containsKey(key)) users.put(key, new FirebaseUser(credential.name));
        return signIn(key);
    }

    public void signOut() {
        currentUser = null;
        for (AuthStateListener listener : listeners) tell(listener);
    }

    private Task<AuthResult> signIn(String key) {
        currentUser = users.get(key);
        for (AuthStateListener listener : listeners) tell(listener);
        return Tasks.forResult(new AuthResult() {});
    }

    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
