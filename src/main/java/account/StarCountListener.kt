package account

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class StarCountListener internal constructor (private val position: Int, private val fragment: RecipeFavoritesFragment) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Get number of votes
        val numStars = dataSnapshot.childrenCount.toInt()

        // Sum of starCounts of a dish from all users
        var averageStars = 0F

        if (numStars > 0) {
            val userStars = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
            for (index in 0 until numStars) {
                if ((userStars[index] as HashMap<*, *>)["starCount"] != null) {
                    val x = (userStars[index] as HashMap<*, *>)["starCount"] as Long
                    averageStars += x.toFloat()
                }
            }

            // The list may have shrunk since the listener was registered
            if (position < fragment.mAdapter.itemCount) {
                fragment.recipeNameList[position]["KOL"] = numStars
                // Average number of stars of all users
                fragment.recipeNameList[position]["MARK"] = averageStars / numStars
            }
        }

        if (position < fragment.mAdapter.itemCount) {
            fragment.mAdapter.notifyItemChanged(position)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }
}
