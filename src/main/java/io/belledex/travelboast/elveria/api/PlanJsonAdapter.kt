package io.belledex.travelboast.elveria.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A [TypeAdapter] for `JsonObject` that acts as a verbatim passthrough, so nested and null
 * elements of the JSON tree are kept as raw data.
 * It also offers helpers to convert a plan to and from its string form.
 */
class PlanJsonAdapter : TypeAdapter<JsonObject>() {

    companion object {
        /**
         * A Gson instance that keeps nulls when converting to a string, so they are not dropped.
         */
        private val nullKeepingGson = GsonBuilder()
            .serializeNulls()
            .create()

        /**
         * Converts a raw JSON string representation into a [JsonObject].
         */
        fun fromJsonString(json: String): JsonObject {
            // Malformed text throws JsonSyntaxException; valid JSON that is not an object, such as
            // an array, throws IllegalStateException.
            return JsonParser.parseString(json).asJsonObject
        }

        /**
         * Converts a [JsonObject] back into its raw string representation, keeping null members.
         */
        fun toJsonString(plan: JsonObject): String {
            return nullKeepingGson.toJson(plan)
        }
    }

    override fun read(reader: JsonReader): JsonObject? {
        // Directly parse the incoming stream into a loose JsonElement tree
        val element = JsonParser.parseReader(reader)
        // Arrays, primitives and JSON null become a null plan instead of failing deserialization
        // of the enclosing object.
        return if (element.isJsonObject) {
            element.asJsonObject
        } else {
            null
        }
    }

    override fun write(out: JsonWriter, plan: JsonObject?) {
        // A missing plan is written as a JSON null value rather than an empty object.
        if (plan == null) {
            out.nullValue()
        } else {
            // Write the raw JsonElement structure to the stream verbatim through nullKeepingGson,
            // so explicit nulls inside the tree are written as-is.
            nullKeepingGson.toJson(plan, out)
        }
    }
}
