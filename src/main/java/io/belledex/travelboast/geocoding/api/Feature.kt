/*
 * Holds one GeoJSON feature as parsed JSON, keeping its properties as a raw Gson JsonObject
 * instead of typed fields.
 */
package io.belledex.travelboast.geocoding.api

import com.google.gson.JsonObject

/**
 * Single GeoJSON Feature.
 */
data class Feature(
    val type: String,
    val id: String,
    val geometry: Geometry,
    val properties: JsonObject
) {
    override fun toString(): String {
        return "Feature(type=" + type + "" + id + ", geometry=" + geometry + ", properties=" + properties + ")"
    }
}
