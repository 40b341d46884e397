// Stand-in for Firebase Realtime Database's entry point (not served here); Java, for both call styles.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final DatabaseReference reference = new DatabaseReference(Collections.emptyList());

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return reference;
    }
}
