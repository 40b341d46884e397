// Stand-in for Firebase Realtime Database (not served here): references and listeners over Tree, the in-memory store.
package com.google.firebase.database

open class Query internal constructor(internal val path: List<String>) {
    // Everything is local here, so there is nothing to keep in sync
    fun keepSynced(keepSynced: Boolean) {}

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Tree.listen(path, listener, once = false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = Tree.listen(path, listener, once = true)

    fun removeEventListener(listener: ValueEventListener) = Tree.unlisten(path, listener)
}

class DatabaseReference internal constructor(path: List<String>) : Query(path) {
    fun child(pathString: String) = DatabaseReference(path + Tree.split(pathString))

    fun setValue(value: Any?) = Tree.write(mapOf(path to value))

    // Keys are paths below this reference
    fun updateChildren(update: Map<String, Any?>) = Tree.write(update.mapKeys { path + Tree.split(it.key) })
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

// Nothing fails here, so no error is ever made
class DatabaseError private constructor()

annotation class Exclude

annotation class IgnoreExtraProperties
