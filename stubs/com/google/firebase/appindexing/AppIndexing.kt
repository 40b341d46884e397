// Stand-in for Firebase App Indexing (not served here): updates are accepted and dropped, as nothing here searches an index.
package com.google.firebase.appindexing

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAppIndex private constructor() {
    fun update(vararg indexables: Indexable): Task<Void> = Tasks.forResult(null)

    companion object {
        private val instance = FirebaseAppIndex()

        fun getInstance(context: Context) = instance
    }
}

class Indexable private constructor() {
    class Builder {
        fun setName(name: String) = this

        fun setDescription(description: String) = this

        fun setImage(url: String) = this

        fun setUrl(url: String) = this

        fun build() = Indexable()
    }
}
