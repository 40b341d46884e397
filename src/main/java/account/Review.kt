/*
 * Holds one review's fields and turns them into a string-keyed map for a Firebase Realtime
 * Database write.
 */
package account

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class Review(
    private val uid: String,
    private val author: String?,
    private val body: String,
    private val starCount: Int,
    private val photoUser: String,
    private val date: Long
) {

    private val stars: MutableMap<String, Boolean> = HashMap()

    /**
     * Exclude keeps Firebase from treating toMap as a stored property.
     */
    @Exclude
    fun toMap(): Map<String, Any?> {
        // The keys match the property names, and stars goes in as its map, which starts empty.
        return hashMapOf(
            "uid" to uid,
            "author" to author,
            "body" to body,
            "starCount" to starCount,
            "stars" to stars,
            "photoUser" to photoUser,
            "date" to date
        )
    }
}
