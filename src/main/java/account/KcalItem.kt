package account

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Class holding information about protein, fat, carbohydrates
 * and calories of a food/liquid item.
 */
class KcalItem(
    val name: String,
    val protein: String,
    val fat: String,
    val carbs: String,
    val kcal: String
) {

    companion object {
        /**
         * Builds a KcalItem from its five string fields: name, protein,
         * fat, carbohydrates, Kcal
         * @param jo - JSONObject, which contains data
         * @return KcalItem
         */
        private fun parseItem(jo: JSONObject): KcalItem {
            return KcalItem(
                name = jo.optString("name", ""),
                protein = jo.optString("protein", ""),
                fat = jo.optString("fat", ""),
                carbs = jo.optString("carbo", ""),
                kcal = jo.optString("kcal", "")
            )
        }

        fun parseList(ja: JSONArray): java.util.ArrayList<KcalItem> {
            val list = java.util.ArrayList<KcalItem>()
            for (i in 0 until ja.length()) {
                try {
                    list.add(parseItem(ja.getJSONObject(i)))
                } catch (e: JSONException) {
                    // entries that are not objects are skipped
                }
            }
            return list
        }
    }
}
