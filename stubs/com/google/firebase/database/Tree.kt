// Stand-in for the Firebase Realtime Database server (not served here): one in-memory tree of values per process.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

internal object Tree {
    private val root = HashMap<String, Any?>()
    private val watches = ArrayList<Watch>()

    private class Watch(val path: List<String>, val listener: ValueEventListener, val once: Boolean)

    fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

    // The listener gets the current value later; a live one again after each change of it
    fun listen(path: List<String>, listener: ValueEventListener, once: Boolean) {
        val watch = Watch(path, listener, once)
        watches += watch
        deliver(watch, read(path))
    }

    fun unlisten(path: List<String>, listener: ValueEventListener) {
        watches.removeAll { it.path == path && it.listener === listener }
    }

    // Stores each value at its path (null removes it), then tells the live listeners whose value changed
    fun write(values: Map<List<String>, Any?>) {
        val live = watches.filter { !it.once }
        val before = live.map { read(it.path) }
        for ((path, value) in values) put(root, path, normalize(value))
        live.forEachIndexed { i, watch -> read(watch.path).let { if (it != before[i]) deliver(watch, it) } }
    }

    private fun deliver(watch: Watch, value: Any?) = Handler(Looper.getMainLooper()).post {
        if (watch in watches) {
            if (watch.once) watches.remove(watch)
            watch.listener.onDataChange(DataSnapshot(value))
        }
    }

    private fun read(path: List<String>): Any? {
        var node: Any? = root
        for (key in path) node = (node as? Map<*, *>)?.get(key)
        return copy(node)
    }

    private fun copy(value: Any?): Any? =
        if (value is Map<*, *>) HashMap<String, Any?>().apply { for ((k, v) in value) put(k as String, copy(v)) } else value

    // Empty maps are not kept, so a branch goes when its last value does
    @Suppress("UNCHECKED_CAST")
    private fun put(node: HashMap<String, Any?>, path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            node.clear()
            (value as? Map<String, Any?>)?.let(node::putAll)
            return
        }
        val key = path[0]
        if (path.size == 1) {
            if (value == null) node.remove(key) else node[key] = value
            return
        }
        val child = node[key] as? HashMap<String, Any?> ?: HashMap()
        put(child, path.subList(1, path.size), value)
        if (child.isEmpty()) node.remove(key) else node[key] = child
    }

    // Values as the server gives them back: whole numbers as Long, objects as HashMap
    private fun normalize(value: Any?): Any? = when (value) {
        // A List throws here, unlike Firebase, which stores one as a map keyed by index.
        null, is String, is Boolean -> value
        is Byte, is Short, is Int, is Long -> value.toLong()
        is Number -> value.toDouble().let { if (it == Math.rint(it) && !it.isInfinite()) it.toLong() else it }
        is Map<*, *> -> HashMap<String, Any?>()
            .apply { for ((k, v) in value) normalize(v)?.let { put(k.toString(), it) } }
            .takeIf { it.isNotEmpty() }
        else -> throw IllegalArgumentException("Cannot store a ${value.javaClass.name}")
    }
}
