// Stand-in for Firebase Storage's StorageMetadata (not served here): an object's time is its file's; Java, for both call styles.
package com.google.firebase.storage;

public class StorageMetadata {
    private final long updated;

    StorageMetadata(long updated) {
        this.updated = updated;
    }

    public long getUpdatedTimeMillis() {
        return updated;
    }

    // The content type is accepted and not kept: nothing here reads it back
    public static class Builder {
        public Builder setContentType(String contentType) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(0);
        }
    }
}
