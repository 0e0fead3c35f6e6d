package app.level

import app.buffers.PointBuffer
import app.geometry.CurvePath
import app.geometry.Point2D
import app.maps.LatLng
import app.maps.WorldBounds
import app.route2.ElevationProfile
import app.route2.Route
import app.route2.TrackLayout
import app.state.ComponentState
import geo.Mercator

/**
 * The scene of the video preview: the route ([mapData]) laid out in time ([route], by
 * TrackLayout, for a street time of the duration setting) and where the vehicle is along it as
 * the state (RouteProgress) moves on: [position], at a point's photo its [caption], and with the
 * labels shown the [subtitle], the description of the last point reached ([labels], CaptionRenderer's).
 */
class SceneBuilder(
    @JvmField val mapData: Route,
    @JvmField val overlaySettings: OverlaySettings,
    durationSeconds: Double,
) {
    /** A point's description and the time the vehicle reaches the point. */
    class LabelPosition(@JvmField val offset: Double, @JvmField val text: String)

    /** The playback's speed, applied between the route's start and [routeEnd]. */
    class Playback {
        @JvmField var speed = 1f
    }

    @JvmField val playback = Playback()
    @JvmField val profile = ElevationProfile(mapData)
    @JvmField var route: TrackLayout? = null
    /** The route's length in time, its run-out after the last point included. */
    @JvmField var cameraDistance = 0.0
    /** The time at which the route's last point is reached. */
    @JvmField var routeEnd = 0.0
    @JvmField var animating = true
    @JvmField var position: LatLng? = null
    @JvmField var caption = ""
    @JvmField val labels = ArrayList<LabelPosition>()
    /** How far the route has played, in its time. */
    @JvmField var routeTime = 0.0
    @JvmField var subtitle = ""
    /** The marks drawn over the recorded frames (PreviewLoadTask sets them). */
    @JvmField val overlay = WatermarkOverlay()

    init {
        layout(durationSeconds)
    }

    /**
     * Lays the route out for [durationSeconds] of street time: the profile's score for it is the
     * length the path is scaled to, which TrackLayout times by each unit's speed.
     */
    fun layout(durationSeconds: Double) {
        val score = profile.computeScore(durationSeconds)
        val path = profile.curve.path
        val buffer = PointBuffer(path.points.size + 1)
        val scale = score / path.length()
        val start = path.points[0] as Point2D
        for (point in path.points) {
            point as Point2D
            buffer.coords[buffer.size * 2] = (point.x - start.x) * scale
            buffer.coords[buffer.size * 2 + 1] = (point.y - start.y) * scale
            buffer.size++
        }
        val layout = TrackLayout(profile, buffer, FIELD_OF_VIEW)
        val offsets = layout.cumulativeOffsets
        route = layout
        cameraDistance = offsets.items[offsets.size - 1].toDouble()
        routeEnd = offsets.items[offsets.size - 2].toDouble()
        labels.clear()
        for ((i, point) in mapData.points.withIndex()) {
            val text = point.description.description
            if (text.isNotEmpty()) labels.add(LabelPosition(offsets.items[layout.pointIndices.items[i]].toDouble(), text))
        }
    }

    fun resume() {
        animating = true
    }

    /**
     * Moves [state] on by [delta] seconds and places the vehicle where its time falls on the path;
     * true once the route has played to its end.
     */
    fun update(state: ComponentState, delta: Float): Boolean {
        val progress = state as RouteProgress
        if (animating) progress.advance(delta)
        position = positionAt(progress.distance)
        caption = if (progress.activeIndex != -1) progress.currentLabel() else ""
        routeTime = progress.distance
        // The last label whose time is not past the route's (labels are in the route's order).
        subtitle = if (overlaySettings.showLabel) labels.lastOrNull { it.offset <= routeTime }?.text ?: "" else ""
        return progress.distance >= progress.routeLength && progress.activeIndex == -1 && progress.nextIndex >= progress.segments.size
    }

    /** The point of the path reached at [time], between the two path points whose times hold it. */
    fun positionAt(time: Double): LatLng {
        val offsets = route!!.cumulativeOffsets
        val path = profile.curve.path
        val last = path.points.size - 1
        var index = 0
        while (index < last && offsets.items[index + 1] <= time) index++
        val point = path.points[index] as Point2D
        val reached = if (index < last) {
            val span = offsets.items[index + 1] - offsets.items[index]
            val t = if (span > 0) ((time - offsets.items[index]) / span).coerceIn(0.0, 1.0) else 0.0
            point.lerp(path.points[index + 1] as Point2D, t)
        } else point
        return LatLng(Mercator.yToLatitude(reached.y / WorldBounds.WORLD_SIZE.y), Mercator.xToLongitude(reached.x / WorldBounds.WORLD_SIZE.x))
    }

    companion object {
        /** The camera's field of view in degrees, which fits a boosted part of the route. */
        const val FIELD_OF_VIEW = 60f
    }
}
