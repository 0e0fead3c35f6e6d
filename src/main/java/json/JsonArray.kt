package json

import org.json.JSONArray

/**
 * A parsed JSON array; values holds its elements in order.
 */
class JsonArray(val json: JSONArray) {

    constructor(text: String) : this(JSONArray(text))

    val values: List<Any?> = List(json.length()) { json.opt(it) }

    fun getObject(index: Int): JsonObject = JsonObject(json.getJSONObject(index))

    fun getDouble(index: Int): Double = json.getDouble(index)

    fun getString(index: Int): String = json.getString(index)
}
