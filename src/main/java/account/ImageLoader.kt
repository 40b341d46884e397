/*
 * Builds a recipe image URL and loads it into an ImageView with Glide. The URL is two string
 * resources, then "images/img", the number zero-padded by padNumber, and ".webp". Every loader
 * pads first and then applies the same request options: an empty_image placeholder, center crop,
 * full disk caching and a fixed decode size. loadRecipeImage picks 512 or 256 pixels from the
 * isTablet boolean resource, while the large and small loaders always use 512 and 256.
 */
package account

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import dil.meat_recipe.R
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * ImageLoader class
 *      fill the recipe_images with recipes images
 */
class ImageLoader {

    /**
     * pad image number in number to include 6 letters.
     * for example, with num == "2", the resulting number will be "000002"
     * @param num - the string to add zeros to
     */
    fun padNumber(num: String): String {
        var number = num
        // Five identical checks each add one leading zero while the text is shorter than 6, so "2"
        // becomes "000002" and "123" becomes "000123". Text of 6 or more characters comes back
        // unchanged, and longer text is never cut.
        if (number.length < 6) {
            number = "0" + number
        }
        if (number.length < 6) {
            number = "0" + number
        }
        if (number.length < 6) {
            number = "0" + number
        }
        if (number.length < 6) {
            number = "0" + number
        }
        if (number.length < 6) {
            number = "0" + number
        }
        return number
    }

    fun loadRecipeImage(num: String, image: ImageView, mContext: Context) {
        var number = num
        number = padNumber(number)
        // The tablet and phone branches build the same URL and differ only in the override size.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            number = (mContext.getText(R.string.url_for_recipes)).toString() +
                    (mContext.getText(R.string.path_to_images)).toString() + "images/img" + number + ".webp"
            // override(512, 512) has Glide decode at that size. DiskCacheStrategy.ALL keeps both
            // the fetched and the transformed image on disk.
            Glide
                .with(mContext)
                .load(number)
                .apply(
                    RequestOptions().placeholder(ContextCompat.getDrawable(mContext, R.drawable.empty_image))
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(512, 512)
                )
                .into(image)

        } else {
            number = mContext.getText(R.string.url_for_recipes).toString() +
                    mContext.getText(R.string.path_to_images).toString() + "images/img" + number + ".webp"

            Glide
                .with(mContext)
                .load(number)
                .apply(
                    RequestOptions().placeholder(ContextCompat.getDrawable(mContext, R.drawable.empty_image))
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(256, 256)
                )
                .into(image)
        }
    }

    fun loadLargeRecipeImage(num: String, image: ImageView, mContext: Context) {
        var number = num
        number = padNumber(number)
        // Same URL as in loadRecipeImage, but always loaded at 512 pixels whatever the device.
        number = (mContext.getText(R.string.url_for_recipes)).toString() +
                (mContext.getText(R.string.path_to_images)).toString() + "images/img" + number + ".webp"
        Glide
            .with(mContext)
            .load(number)
            .apply(
                RequestOptions().placeholder(ContextCompat.getDrawable(mContext, R.drawable.empty_image))
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(512, 512)
            )
            .into(image)

    }

    fun loadSmallRecipeImage(num: String, image: ImageView, mContext: Context) {
        // Same as loadLargeRecipeImage except that it always uses the 256-pixel size of the phone
        // branch.
        val url = mContext.getText(R.string.url_for_recipes).toString() +
                mContext.getText(R.string.path_to_images).toString() + "images/img" + padNumber(num) + ".webp"

        Glide
            .with(mContext)
            .load(url)
            .apply(
                RequestOptions().placeholder(ContextCompat.getDrawable(mContext, R.drawable.empty_image))
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(256, 256)
            )
            .into(image)
    }

}
