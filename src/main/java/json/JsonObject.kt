package json

import org.json.JSONObject

/**
 * A parsed JSON object. The opt* readers return the given default when the key is missing or its
 * value has another type.
 */
class JsonObject(val json: JSONObject) {

    constructor(text: String) : this(JSONObject(text))

    constructor() : this(JSONObject())

    override fun toString(): String = json.toString()

    fun keys(): Iterator<String> = json.keys()

    fun getObject(key: String): JsonObject = JsonObject(json.getJSONObject(key))

    fun optObject(key: String): JsonObject? = json.optJSONObject(key)?.let { JsonObject(it) }

    fun optArray(key: String): JsonArray? = json.optJSONArray(key)?.let { JsonArray(it) }

    fun getDouble(key: String): Double = json.getDouble(key)

    fun getString(key: String): String = json.getString(key)

    fun getBoolean(key: String): Boolean = json.getBoolean(key)

    // The default comes first, then the key.
    fun optInt(default: Int, key: String): Int = json.optInt(key, default)

    fun optDouble(key: String, default: Double): Double = json.optDouble(key, default)

    // The default may be null (a String? default gives a String? back).
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> optString(key: String, default: T): T = json.optString(key, default) as T

    fun optBoolean(key: String, default: Boolean): Boolean = json.optBoolean(key, default)

    // The value comes first, then the key.
    fun put(value: Any?, key: String) {
        json.put(key, value)
    }

    fun toString(indent: Int): String = json.toString(indent)

    fun toJson(indent: Int): String = json.toString(indent)
}

/** JsonMap, as the route store's files name it. */
typealias JsonMap = JsonObject
