package com.seltaria.meatrecipes

import com.google.firebase.storage.StorageMetadata

internal object MetadataInitializer : (StorageMetadata.Builder) -> Unit {
    override fun invoke(storageMetadata: StorageMetadata.Builder) {
        storageMetadata.setContentType("application/octet-stream")
    }
}
