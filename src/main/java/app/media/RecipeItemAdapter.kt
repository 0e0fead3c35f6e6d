package app.media

import app.gpx.GpxTrack
import app.maps.LatLng
import app.maps.LonSpan

/** A GPX track's points as the point source of a LonSpan. */
class RecipeItemAdapter(private val track: GpxTrack) : LonSpan.PointSource() {
    override fun pointAt(i: Int): LatLng = track.points[i].let { LatLng(it.lat, it.lon) }

    override fun size2(): Int = track.points.size
}
