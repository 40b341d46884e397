package com.seltaria.meatrecipes

import androidx.core.content.ContextCompat
import com.bumptech.glide.b_2
import com.google.firebase.database.a_2
import dil.meat_recipe.R
import h6.g_2

class AvatarLoadListener(private val activity: RecipeActivity, private val viewHolder:
RecipeActivity.RecipeAdapter.RecipeViewHolder) : g_2 {
    override fun a(error: h6.a_2) {}

    override fun b(tasksSnapshot: a_2) {
        if (activity.isActivityAlive(activity.appContext)) b_2.t(activity.appContext)
                .s(tasksSnapshot.d())
                .a(m0.g_2().a0(ContextCompat.getDrawable(activity.appContext, R.drawable.empty_avatar))
                        .h()
                        .c()
                        .j0(true)
                        .g(x.a_2.b))
                .A0(viewHolder.authorPhoto)
    }
}
