package parsing

import json.JsonObject

/**
 * Reads a JSON array stored under a key as a plain array. Each returns null when the key is
 * missing or does not hold an array.
 */
object JsonArrays {

    @JvmStatic
    fun strings(obj: JsonObject, key: String): Array<String>? {
        val array = obj.optArray(key) ?: return null
        return Array(array.values.size) { array.getString(it) }
    }

    // Values are narrowed to float.
    @JvmStatic
    fun floats(obj: JsonObject, key: String): FloatArray? {
        val array = obj.optArray(key) ?: return null
        return FloatArray(array.values.size) { array.getDouble(it).toFloat() }
    }

    @JvmStatic
    fun numbers(obj: JsonObject, key: String): DoubleArray? {
        val array = obj.optArray(key) ?: return null
        return DoubleArray(array.values.size) { array.getDouble(it) }
    }
}
