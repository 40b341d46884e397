/*
 * Builds the full recipe list from a bundled raw JSON resource plus an optional update file in the
 * app's data directory. Each source is read into a string, parsed as an object holding a "Recipes"
 * array, and converted by Recipe.parseRecipes. Bundled recipes come first and updates follow. Each
 * recipe's numArray is then set to its position in the merged list. Errors are logged and leave
 * empty data in place rather than throwing.
 */
package account

import android.content.Context
import android.util.Log

import dil.meat_recipe.BuildConfig
import dil.meat_recipe.R

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecipeRepository(private val context: Context) {
    fun loadRecipes(): ArrayList<Recipe> {
        // The first string resource names the raw resource, and the second names a file under the
        // app's data directory.
        val fileName = context.getString(R.string.main_file_name)
        val updateFileName = context.getString(R.string.update_name)
        val rawId = context.resources.getIdentifier(fileName, "raw", BuildConfig.APPLICATION_ID)
        var inputStream: InputStream = context.resources.openRawResource(rawId)
        val outputStream = StringWriter()
        try {
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var line: String? = reader.readLine()
            while (line != null) {
                outputStream.write(line)
                line = reader.readLine()
            }
        } catch (ex: Exception) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
        } finally {
            try {
                inputStream.close()
            } catch (ex: Exception) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
            }
        }
        // The update file is optional. When it is absent, recipeUpdateList stays empty and only
        // the bundled recipes are returned.
        val updateFile = File("data/data/" + context.packageName + "/" + updateFileName)
        var recipeUpdateList = ArrayList<Recipe>()
        if (updateFile.exists()) {
            try {
                // Reuses the inputStream variable for the update file, since the raw stream was
                // already closed above.
                inputStream = FileInputStream(updateFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            val updateOutputStream = StringWriter()
            try {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var line: String? = reader.readLine()
                while (line != null) {
                    updateOutputStream.write(line)
                    line = reader.readLine()
                }
            } catch (ex: Exception) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
            } finally {
                try {
                    inputStream.close()
                } catch (ex: Exception) {
                    Log.e("1", "Unhandled exception while using JSONResourceReader", ex)
                }
            }
            val updateJsonStr = updateOutputStream.toString()
            var updateJsonArray = JSONArray()
            var updateJsonObject = JSONObject()
            // An unparsable update file leaves updateJsonArray empty, which contributes no
            // recipes.
            try {
                updateJsonObject = JSONObject(updateJsonStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            try {
                updateJsonArray = updateJsonObject.getJSONArray("Recipes")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            recipeUpdateList = Recipe.parseRecipes(updateJsonArray)
        }
        //Поместим рецепты основного раздела и обновленных в один лист
        val jsonStr = outputStream.toString()
        var myJsonArray = JSONArray()
        var jsonObject = JSONObject()
        try {
            jsonObject = JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        try {
            myJsonArray = jsonObject.getJSONArray("Recipes")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val allRecipes = ArrayList<Recipe>()
        // Both branches parse the bundled array, and the first also appends the updates. For
        // example, 120 bundled recipes plus 5 updates occupy indices 0–119 and then 120–124.
        // Clearing recipeUpdateList afterwards does not remove anything from allRecipes, which
        // already holds the elements.
        if (recipeUpdateList.size > 0) {
            allRecipes.addAll(Recipe.parseRecipes(myJsonArray))
            allRecipes.addAll(recipeUpdateList)
            recipeUpdateList.clear()
        } else {
            allRecipes.addAll(Recipe.parseRecipes(myJsonArray))
        }
        // numArray records each recipe's index in the returned list, so allRecipes[r.numArray] is
        // r right after loading. Reordering the list breaks that match.
        for (i in 0 until allRecipes.size) {
            allRecipes[i].numArray = i
        }
        return allRecipes
    }
}
