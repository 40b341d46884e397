// Stand-in for Firebase Storage's Kotlin extensions (not served here).
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata

// url: gs://<bucket>
fun Firebase.storage(url: String) = FirebaseStorage(url.removePrefix("gs://").substringBefore('/'))

fun storageMetadata(init: StorageMetadata.Builder.() -> Unit): StorageMetadata = StorageMetadata.Builder().apply(init).build()
