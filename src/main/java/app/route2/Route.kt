package app.route2

import app.route.MediaDescription
import io.belledex.travelboast.PointSettingActivity
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import units.UnitSettings

/**
 * A route: its points, in order. The route editor's files know it as model.Route.
 */
class Route {
    @JvmField val points: ArrayList<TripPoint> = ArrayList()

    /** A point of the route, at latitude and longitude, with the settings given to it. */
    data class TripPoint(
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var units: String = "",
        var avatarPhotos: String = "",
        var road: String = "",
        var pathColor: String = "",
        var description: MediaDescription = MediaDescription(),
    ) {
        /** A point whose unit flies: the video passes its leg in a set time, not by its length. */
        fun isTunnel(): Boolean = UnitSettings.findByName(units.substringBefore('|'))?.isFlying == true
    }

    /**
     * A part of the route drawn with one unit (its [name], the units of the point at [index]),
     * over the path's points [startIndex]..[endIndex]; ElevationProfile gives its length, share of
     * the route, width and weight, TrackLayout its timing by the unit's speed.
     */
    class Section(
        @JvmField var name: String,
        @JvmField var index: Int,
        @JvmField var startIndex: Int,
        @JvmField var newGroup: Boolean,
        private val tunnel: Boolean,
    ) {
        @JvmField var endIndex = startIndex
        @JvmField var length = 0f
        @JvmField var share = 0f
        @JvmField var width = 0f
        @JvmField var weight = 1f
        @JvmField var smooth = false
        @JvmField var fixed = false
        @JvmField var speedScale = 1f
        @JvmField var duration = 0f
        @JvmField val track: UnitSettings = UnitSettings.findByName(name.substringBefore('|')) ?: UnitSettings()

        fun isTunnel() = tunnel

        fun hasDuration() = duration > 0f
    }

    /** The points as {"points": [{"lat": .., "lon": .., "units": .., ...}, ...]}, the form parse reads back. */
    fun toJsonString(): String {
        val array = JSONArray()
        for (point in points) {
            val media = point.description
            array.put(JSONObject().put("lat", point.latitude).put("lon", point.longitude)
                .put("units", point.units).put("avatarPhotos", point.avatarPhotos).put("road", point.road)
                .put("pathColor", point.pathColor).put("description", media.description).put("emojis", media.emojis)
                .put("imageName", media.imageFilename).put("imageDuration", media.imageDuration)
                .put("imageCropRect", media.imageCropRect?.let { PointSettingActivity.encodeCropRect(it) }))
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
                TripPoint(
                    point.getDouble("lat"), point.getDouble("lon"), point.optString("units"),
                    point.optString("avatarPhotos"), point.optString("road"), point.optString("pathColor"),
                    MediaDescription(
                        point.optString("description"), point.optString("emojis"), point.optString("imageName"),
                        PointSettingActivity.parseCropRect(point.optString("imageCropRect")), point.optDouble("imageDuration", 0.0),
                    ),
                )
            }
            points.clear()
            points.addAll(parsed)
        } catch (e: JSONException) {
            throw ParseException(e.message, 0)
        }
    }
}
