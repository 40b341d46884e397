/*
 * Firebase value listener that loads the image named by a snapshot's value into one recipe row's
 * author photo with Glide, showing the empty avatar as placeholder, center-cropped, without fade
 * and without memory caching.
 */
package com.seltaria.meatrecipes

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import dil.meat_recipe.R
import com.google.firebase.database.ValueEventListener

class AvatarLoadListener(private val activity: RecipeActivity, private val viewHolder:
RecipeActivity.RecipeAdapter.RecipeViewHolder) : ValueEventListener {
    /**
     * A cancelled read is ignored, so the photo view keeps whatever it already showed.
     */
    override fun onCancelled(error: DatabaseError) {}

    override fun onDataChange(snapshot: DataSnapshot) {
        // Nothing loads once the activity reports itself no longer alive; the raw snapshot value
        // goes to Glide untyped.
        if (activity.isActivityAlive(activity.appContext)) Glide.with(activity.appContext)
                .load(snapshot.value)
                .apply(RequestOptions().placeholder(ContextCompat.getDrawable(activity.appContext, R.drawable.empty_avatar))
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(viewHolder.authorPhoto)
    }
}
