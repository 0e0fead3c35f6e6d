package app.route2

import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A route: its points, in order. The route editor's files know it as model.Route.
 */
class Route {
    val points: ArrayList<TripPoint> = ArrayList()

    /** A point of the route, at latitude and longitude. */
    data class TripPoint(var latitude: Double = 0.0, var longitude: Double = 0.0)

    /** The points as {"points": [{"lat": .., "lon": ..}, ...]}, the form parse reads back. */
    fun toJsonString(): String {
        val array = JSONArray()
        for (point in points) {
            array.put(JSONObject().put("lat", point.latitude).put("lon", point.longitude))
        }
        return JSONObject().put("points", array).toString()
    }

    /** Replaces the points with those of json, written by toJsonString; malformed json throws ParseException. */
    @Throws(ParseException::class)
    fun parse(json: String) {
        try {
            val array = JSONObject(json).getJSONArray("points")
            val parsed = (0 until array.length()).map {
                val point = array.getJSONObject(it)
                TripPoint(point.getDouble("lat"), point.getDouble("lon"))
            }
            points.clear()
            points.addAll(parsed)
        } catch (e: JSONException) {
            throw ParseException(e.message, 0)
        }
    }
}
