// Stand-in for Firebase Realtime Database's DataSnapshot (not served here); Java, so both getValue() and .value read it.
package com.google.firebase.database;

import androidx.annotation.Nullable;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
