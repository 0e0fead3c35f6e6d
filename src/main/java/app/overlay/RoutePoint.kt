/*
 * A serializable route point whose deepCopy builds a new instance from the same field values. The
 * copy gets its own extras object carrying the same title, subtitle, text, position and flags.
 */
package app.overlay

import com.mapbox.geojson.Point
import java.io.Serializable

data class RoutePoint(
    var point: Point,
    var units: String,
    var avatarPhotos: String,
    var isEndPoint: Boolean,
    var road: String,
    var pathColor: String,
): Serializable {
    val extras: Description = Description()

    fun deepCopy(): RoutePoint {
        val copy = RoutePoint(point, units, avatarPhotos, isEndPoint, road, pathColor)
        copy.extras.title = extras.title
        copy.extras.subtitle = extras.subtitle
        copy.extras.text = extras.text
        copy.extras.position = extras.position
        copy.extras.flags = extras.flags
        return copy
    }
}
