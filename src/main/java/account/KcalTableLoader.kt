/*
 * Reads a raw JSON resource chosen by device language and returns its "KcalTab" array. The
 * languages be, ru, uk, kk and az get kcaltabru, and every other language gets kcaltaben. Read or
 * parse errors are logged and an empty JSONArray is returned instead of throwing.
 */
package account

import android.content.Context
import android.util.Log

import dil.meat_recipe.BuildConfig

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class KcalTableLoader(private val context: Context){
    fun loadKcalTable(): JSONArray {
        val locale = Locale.getDefault()
        val currentLang = locale.language
        val belarusian = currentLang == "be"
        val ru = currentLang == "ru"
        val uk = currentLang == "uk"
        val kk = currentLang == "kk"
        val az = currentLang == "az"
        var rawName = "kcaltaben"
        if (belarusian || ru || uk || kk || az) {
            rawName = "kcaltabru"
        }
        // Resolves the resource by name at runtime within the package named by
        // BuildConfig.APPLICATION_ID.
        val rawId = context.resources.getIdentifier(rawName, "raw", BuildConfig.APPLICATION_ID)
        val inputStream = context.resources.openRawResource(rawId)
        val outputStream = StringWriter()
        try {
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var line: String? = reader.readLine()
            // Joins the lines without line breaks, which the JSON parser accepts because
            // whitespace between tokens is optional.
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
        val jsonStr = outputStream.toString()
        // These defaults survive a failed parse, so malformed JSON or a missing "KcalTab" key
        // yields an array of length 0.
        var myJsonArray = JSONArray()
        var jsonObject = JSONObject()
        try {
            jsonObject = JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            myJsonArray = jsonObject.getJSONArray("KcalTab")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return myJsonArray
    }
}
