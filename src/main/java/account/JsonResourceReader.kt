/*
 * Loads the shopping list as a JSON object from shoplist.json, at a path built from the app's
 * package name. If the file is missing it creates it, then reads it line by line into a string and
 * parses that string. Read, close and parse failures are logged or printed, not thrown, and the
 * method falls back to an empty JSONObject.
 */
package account

import android.content.Context
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class JsonResourceReader(private val context: Context) {
    fun loadShoplist(): JSONObject {
        // Starts empty so it is returned unchanged when the content fails to parse.
        var obj = JSONObject()
        val file = File("data/data/"+context.applicationContext.packageName+"/shoplist.json")
        // A freshly created file is empty, so the first call parses "" and returns the empty
        // object.
        if(!file.exists()){
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        var stream: InputStream? = null
        try {
            stream = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        val writer = StringWriter()
        try {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))

            // Lines are joined with their line breaks dropped.
            var line = reader.readLine()
            while (line != null) {
                writer.write(line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            Log.e("1", "Unhandled exception while using JSONResourceReader", e)
        } finally {
            try {
                stream!!.close()
            } catch (e: Exception) {
                Log.e("1", "Unhandled exception while using JSONResourceReader", e)
            }
        }
        val jsonString = writer.toString()
        try {
            obj = JSONObject(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }
}
