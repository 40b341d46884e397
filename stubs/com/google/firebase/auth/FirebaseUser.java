// Stand-in for Firebase Auth's FirebaseUser (not served here): a signed-in account and its profile.
package com.google.firebase.auth;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String displayName) {
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    // Only what the request sets changes
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A null in the request keeps the old value here, unlike Firebase, where setting a null
        // name or photo removes it.
        if (request.displayName != null) displayName = request.displayName;
        if (request.photoUri != null) photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }
}
