/*
 * A mutable, Serializable route point that holds a geographic position, several strings, an
 * end-point flag and its own MediaDescription. copy builds a new point from the same field values
 * and copies each media field into the new point's description. equals and hashCode use only the
 * constructor fields, so the media description never affects equality.
 */
package app.route

import com.mapbox.geojson.Point
import java.io.Serializable

class RoutePoint(
    var point: Point,
    var units: String,
    var avatarPhotos: String,
    var isEndPoint: Boolean,
    var road: String,
    var pathColor: String
) : Serializable {

    /**
     * Each point creates its own empty description. The reference never changes, and only its
     * fields are written.
     */
    val description = MediaDescription()

    /**
     * The description is set field by field, because the constructor creates a new empty one and
     * offers no way to pass it in.
     */
    fun copy(): RoutePoint {
        val copy = RoutePoint(point, units, avatarPhotos, isEndPoint, road, pathColor)
        val desc = description
        val newDesc = copy.description
        newDesc.description = desc.description
        newDesc.emojis = desc.emojis
        newDesc.imageFilename = desc.imageFilename
        newDesc.imageCropRect = desc.imageCropRect
        newDesc.imageDuration = desc.imageDuration
        return copy
    }

    /**
     * Two points that differ only in their media description compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoutePoint) return false
        return point == other.point &&
               units == other.units &&
               avatarPhotos == other.avatarPhotos &&
               isEndPoint == other.isEndPoint &&
               road == other.road &&
               pathColor == other.pathColor
    }

    override fun hashCode(): Int {
        var result = point.hashCode()
        result = 31 * result + units.hashCode()
        result = 31 * result + avatarPhotos.hashCode()
        result = 31 * result + isEndPoint.hashCode()
        result = 31 * result + road.hashCode()
        result = 31 * result + pathColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoutePoint(point=$point, units=$units, avatarPhotos=$avatarPhotos, isEndPoint=$isEndPoint, road=$road, pathColor=$pathColor)"
    }
}
