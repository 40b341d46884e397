// Stand-in for Firebase Storage's tasks (not served here): real Tasks whose work runs later on the main looper.
package com.google.firebase.storage

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

fun interface OnProgressListener<T> {
    fun onProgress(snapshot: T)
}

// Delegates to the Task of a TaskCompletionSource; progress listeners hear once, when the work is done
abstract class StorageTask<R> internal constructor(work: () -> R) : Task<R>() {
    private val source = TaskCompletionSource<R>()
    private val task = source.task
    private val progressListeners = ArrayList<OnProgressListener<in R>>()

    init {
        // Runs the work on the main thread, unlike Firebase Storage, which transfers in the
        // background.
        Handler(Looper.getMainLooper()).post {
            try {
                val snapshot = work()
                // Progress listeners hear only once, with the final snapshot, just before success;
                // Firebase Storage reports progress repeatedly during a transfer.
                progressListeners.forEach { it.onProgress(snapshot) }
                source.setResult(snapshot)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }

    fun addOnProgressListener(listener: OnProgressListener<in R>) = apply { progressListeners += listener }

    override fun isComplete() = task.isComplete

    override fun isSuccessful() = task.isSuccessful

    override fun isCanceled() = task.isCanceled

    override fun getResult(): R? = task.result

    override fun <X : Throwable> getResult(type: Class<X>): R? = task.getResult(type)

    override fun getException() = task.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in R>) = apply { task.addOnSuccessListener(listener) }

    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in R>) =
        apply { task.addOnSuccessListener(executor, listener) }

    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in R>) =
        apply { task.addOnSuccessListener(activity, listener) }

    override fun addOnFailureListener(listener: OnFailureListener) = apply { task.addOnFailureListener(listener) }

    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) =
        apply { task.addOnFailureListener(executor, listener) }

    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) =
        apply { task.addOnFailureListener(activity, listener) }

    override fun addOnCanceledListener(listener: OnCanceledListener) = apply { task.addOnCanceledListener(listener) }
}

class FileDownloadTask internal constructor(work: () -> TaskSnapshot) : StorageTask<FileDownloadTask.TaskSnapshot>(work) {
    class TaskSnapshot internal constructor()
}

class UploadTask internal constructor(work: () -> TaskSnapshot) : StorageTask<UploadTask.TaskSnapshot>(work) {
    class TaskSnapshot internal constructor()
}
