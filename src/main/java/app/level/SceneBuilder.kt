package app.level

import app.buffers.PointBuffer
import app.geometry.CurvePath
import app.geometry.Point2D
import app.map.AppConstants
import app.maps.LatLng
import app.maps.WorldBounds
import app.route2.ElevationProfile
import app.route2.Route
import app.route2.TrackLayout
import app.state.ComponentState
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.g3d.Environment
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.ModelBatch
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import geo.Mercator
import scene.ColorValue
import scene.SceneNode

/**
 * The scene of the video preview: the route ([mapData]) laid out in time ([route], by
 * TrackLayout, for a street time of the duration setting) and where the vehicle is along it as
 * the state (RouteProgress) moves on: [position], at a point's photo its [caption], and with the
 * labels shown the [subtitle], the description of the last point reached ([labels], CaptionRenderer's).
 * On the preview's GL it is drawn ([render]): the route's path (RoutePathBuilder's ribbon, shown up
 * to where the vehicle is) and the vehicle ([carNode], facing along the path) with the camera
 * behind it ([cameraTipNode]), scene nodes placed from the route every frame.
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
    /** The path's points in the scene (x and z; the route scaled to its length in time). */
    @JvmField var pathPoints = PointBuffer(0)
    @JvmField val root = SceneNode("sceneRoot")
    @JvmField val carNode = SceneNode("car")
    @JvmField val cameraTipNode = SceneNode("SB-cameraNode")
    /** Where the vehicle is in the scene. */
    @JvmField val cameraPosition = Vector3()
    @JvmField val pathBuilder = RoutePathBuilder()
    @JvmField var environment: Environment? = null
    @JvmField var modelBatch: ModelBatch? = null
    @JvmField var camera: PerspectiveCamera? = null
    /** Whether the path's mesh is that of the route's layout. */
    @JvmField var pathBuilt = false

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
        pathPoints = buffer
        pathBuilt = false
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
        val reached = pointAt(profile.curve.path.points.map { it as Point2D }, time)
        return LatLng(Mercator.yToLatitude(reached.y / WorldBounds.WORLD_SIZE.y), Mercator.xToLongitude(reached.x / WorldBounds.WORLD_SIZE.x))
    }

    /** Of [points], one for each point of the path, the place reached at [time]. */
    private fun pointAt(points: List<Point2D>, time: Double): Point2D {
        val offsets = route!!.cumulativeOffsets
        val last = points.size - 1
        var index = 0
        while (index < last && offsets.items[index + 1] <= time) index++
        val point = points[index]
        return if (index < last) {
            val span = offsets.items[index + 1] - offsets.items[index]
            val t = if (span > 0) ((time - offsets.items[index]) / span).coerceIn(0.0, 1.0) else 0.0
            point.lerp(points[index + 1], t)
        } else point
    }

    /**
     * Draws the frame on the preview's GL: places the vehicle where the route has played to,
     * facing along the path, moves the nodes on by [delta] seconds and draws the path up to the
     * vehicle, then the vehicle. The scene's objects are made at the first frame, the path again
     * after a new layout.
     */
    fun render(delta: Float) {
        val batch = modelBatch ?: createScene()
        val env = environment!!
        if (!pathBuilt) buildPath(env)
        val points = (0 until pathPoints.size).map { pathPoints.pointAt(it) }
        val at = pointAt(points, routeTime)
        val ahead = pointAt(points, routeTime + HEADING_AHEAD)
        cameraPosition.set(at.x.toFloat(), 0f, at.y.toFloat())
        carNode.translation = cameraPosition.cpy()
        if (ahead.distanceTo(at) > 0) carNode.rotation = Quaternion(Vector3.Y, Math.toDegrees(Math.atan2(-(ahead.y - at.y), ahead.x - at.x)).toFloat())
        root.update(delta)
        root.updateTransform(Matrix4())
        pathBuilder.time = 0f
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
        batch.begin(camera)
        pathBuilder.draw(batch, env, routeTime.toFloat(), (routeTime / cameraDistance).toFloat())
        batch.render(carNode.model, env)
        batch.end()
    }

    /** The batch, light, camera and vehicle of the scene; the vehicle's model is a box. */
    private fun createScene(): ModelBatch {
        environment = Environment().apply { set(ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f)) }
        val camera = PerspectiveCamera(FIELD_OF_VIEW, Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        camera.position.set(-CAMERA_BEHIND, CAMERA_ABOVE, 0f)
        camera.lookAt(0f, 0f, 0f)
        camera.near = 1f
        camera.far = 1000f
        camera.update()
        this.camera = camera
        val box = ModelBuilder().createBox(2f, 1f, 1f, Material(ColorAttribute.createDiffuse(Color.ORANGE)),
            (VertexAttributes.Usage.Position or VertexAttributes.Usage.Normal).toLong())
        carNode.model = ModelInstance(box)
        carNode.ownsModel = true
        carNode.updateOpacity()
        cameraTipNode.setBuffers(camera)
        carNode.addChild(cameraTipNode)
        root.addChild(carNode)
        return ModelBatch().also { modelBatch = it }
    }

    /** The path's ribbon for the route's layout, in the colour of its first point's line. */
    private fun buildPath(env: Environment) {
        pathBuilder.pathModel?.model?.dispose()
        val color = mapData.points.firstOrNull()?.pathColor?.takeIf { it.isNotEmpty() }?.let { ColorValue.fromHex(it) }
            ?: AppConstants.pathColor.let { ColorValue((it.r * 255).toInt(), (it.g * 255).toInt(), (it.b * 255).toInt()) }
        pathBuilder.buildPath(0, pathPoints.size - 1, color, pathPoints, null, route!!, env, PATH_WIDTH, 0f, false)
        pathBuilt = true
    }

    /** Frees the scene's GL objects. */
    fun dispose() {
        pathBuilder.pathModel?.model?.dispose()
        root.disposeAll()
        modelBatch?.dispose()
        modelBatch = null
    }

    companion object {
        /** The camera's field of view in degrees, which fits a boosted part of the route. */
        const val FIELD_OF_VIEW = 60f
        /** The path's width in the scene. */
        const val PATH_WIDTH = 3f
        /** How far ahead in time the vehicle looks for its heading. */
        const val HEADING_AHEAD = 0.1
        const val CAMERA_BEHIND = 12f
        const val CAMERA_ABOVE = 10f
    }
}
