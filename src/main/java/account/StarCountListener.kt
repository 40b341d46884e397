package account

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class StarCountListener internal constructor (private val position: Int, private val fragment: RecipeFavoritesFragment) : ValueEventListener {

    /**
     * Captured once so updates follow this recipe, not the index.
     */
    private val recipe = fragment.recipeNameList[position]

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Get number of votes
        val numStars = dataSnapshot.childrenCount.toInt()

        // Sum of starCounts of a dish from all users
        var averageStars = 0F

        if (numStars > 0) {
            val userStars = (dataSnapshot.value as Map<*, *>?)!!.values.toTypedArray()
            for (index in 0 until numStars) {
                // Votes without starCount are skipped but still count in numStars, lowering the
                // average: stars 4 and 5 plus one empty vote give KOL 3, MARK 3.0.
                if ((userStars[index] as HashMap<*, *>)["starCount"] != null) {
                    val starCount = (userStars[index] as HashMap<*, *>)["starCount"] as Long
                    averageStars += starCount.toFloat()
                }
            }

            // The list may have shrunk since the listener was registered, so the recipe is kept, not its position
            if (recipe in fragment.recipeNameList) {
                recipe["KOL"] = numStars
                // Average number of stars of all users
                recipe["MARK"] = averageStars / numStars
            }
        }

        // With no votes the row is still refreshed, keeping its old KOL and MARK.
        if (recipe in fragment.recipeNameList) {
            fragment.mAdapter.notifyItemChanged(fragment.recipeNameList.indexOf(recipe))
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }
}
