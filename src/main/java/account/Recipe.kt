/*
 * Holds one recipe's fields and builds recipe lists from a JSON array. parseRecipes walks the
 * array and hands each element object to parseRecipe. parseRecipe reads every field with a
 * fallback default, so an absent key never aborts parsing.
 */
package account

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Recipe(val title: String, val category: Int, val ingredients: String,
             val direction: String, val number: Int, val meal: Int, val newFlag: Int, val author: String,
             val kcal: String, var mark: String, var feeds: Int, val uid: String, var numArray: Int): Serializable {

    companion object {
        fun parseRecipes(array: JSONArray): ArrayList<Recipe> {
            val list = ArrayList<Recipe>()
            for (i in 0 until array.length()) {
                try {
                    // An element that is not a JSON object throws here and is skipped, so the
                    // result can be shorter than the array.
                    val jsonObject = array.getJSONObject(i)
                    list.add(parseRecipe(jsonObject))
                } catch (e: JSONException) { }
            }
            return list
        }

        private fun parseRecipe(obj: JSONObject): Recipe {
            // An absent key falls back to its default, so a missing "feeds" key gives feeds 0.
            val title = obj.optString("title", "")
            val category = obj.optInt("category", 0)
            val ingredients = obj.optString("ingredients", "")
            val direction = obj.optString("direction", "")
            var number =obj.optInt("number",0)
            val meal = obj.optInt("meal", 0)
            // The JSON key is "new", read into newFlag.
            val newFlag = obj.optInt("new", 0)
            val author = obj.optString("author", "")
            val kcal = obj.optString("kcal", "")
            val mark = obj.optString("mark", "")
            val feeds = obj.optInt("feeds", 0)
            val uid = obj.optString("uid", "")
            val numArray = obj.optInt("numArray", 0)
            return Recipe(title,category, ingredients, direction,number,meal,newFlag, author, kcal, mark, feeds, uid, numArray)
        }
    }
}
