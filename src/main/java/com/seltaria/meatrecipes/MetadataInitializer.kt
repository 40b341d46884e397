/*
 * Invoked on a storage metadata builder, it sets the content type to generic binary data.
 */
package com.seltaria.meatrecipes

import com.google.firebase.storage.StorageMetadata

internal object MetadataInitializer : (StorageMetadata.Builder) -> Unit {
    override fun invoke(builder: StorageMetadata.Builder) {
        builder.setContentType("application/octet-stream")
    }
}
