package geo

import geometry.CropRect
import org.json.JSONObject

/**
 * The bounds of countries, from a JSON object of country codes to [west, south, east, north] in
 * degrees.
 */
object CountryBounds {
    /** The country's bounds as x west, y south, width and height; null for a country not listed. */
    @JvmStatic
    fun find(country: String, json: String): CropRect? {
        val bounds = JSONObject(json).optJSONArray(country) ?: return null
        val west = bounds.getDouble(0)
        val south = bounds.getDouble(1)
        return CropRect(west, south, bounds.getDouble(2) - west, bounds.getDouble(3) - south)
    }
}
