// Stand-in for Firebase Storage (not served here): each bucket is the folder storage/<bucket>/ under the working directory.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

class FirebaseStorage internal constructor(private val bucket: String) {
    val reference get() = StorageReference(bucket, "")

    // url: gs://<bucket>/<path>
    fun getReferenceFromUrl(url: String): StorageReference {
        require(url.startsWith("gs://")) { "Not a gs:// url: $url" }
        val parts = url.removePrefix("gs://").split('/', limit = 2)
        return StorageReference(parts[0], parts.getOrElse(1) { "" })
    }

    companion object {
        private val default = FirebaseStorage("default")

        fun getInstance() = default
    }
}

class StorageReference internal constructor(private val bucket: String, private val path: String) {
    private val file get() = File(File("storage", bucket), path)

    fun child(pathString: String) =
        StorageReference(bucket, (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    val metadata: Task<StorageMetadata>
        get() = if (file.isFile) Tasks.forResult(StorageMetadata(file.lastModified())) else Tasks.forException(absent())

    fun getFile(destination: File) = FileDownloadTask {
        if (!file.isFile) throw absent()
        file.copyTo(destination, overwrite = true)
        FileDownloadTask.TaskSnapshot()
    }

    // The metadata is accepted and not kept: nothing here reads it back
    fun putStream(stream: InputStream, metadata: StorageMetadata? = null) = UploadTask {
        file.parentFile!!.mkdirs()
        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        UploadTask.TaskSnapshot()
    }

    /**
     * Firebase fails here with a StorageException marked object-not-found, not a
     * FileNotFoundException.
     */
    private fun absent() = FileNotFoundException("Object does not exist at location: gs://$bucket/$path")
}
