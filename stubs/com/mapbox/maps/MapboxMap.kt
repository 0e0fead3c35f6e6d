// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

/**
 * Keeps a camera (centre and zoom) and converts between coordinates and pixels with plain Web
 * Mercator math on 512-pixel tiles over the size of the view.
 */
class MapboxMap internal constructor(private val view: View) {
    private var camera: CameraOptions = CameraOptions.Builder().center(Point.fromLngLat(0.0, 0.0)).zoom(0.0).build()
    private var style: Style? = null

    val cameraState: CameraOptions get() = camera

    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val loaded = Style()
        loaded.styleURI = styleUri
        style = loaded
        onStyleLoaded?.onStyleLoaded(loaded)
    }

    fun getStyle(): Style? = style

    /** The stand-in draws no frame, so no listener is told of one. */
    fun addOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
    }

    fun removeOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
    }

    fun setCamera(options: CameraOptions) {
        camera = CameraOptions.Builder()
            .center(options.getCenter() ?: camera.getCenter())
            .zoom(options.getZoom() ?: camera.getZoom())
            .build()
    }

    fun cameraForCoordinateBounds(bounds: CoordinateBounds): CameraOptions {
        val sw = bounds.southwest()
        val ne = bounds.northeast()
        val x0 = mercatorX(sw.longitude())
        val x1 = mercatorX(ne.longitude())
        val y0 = mercatorY(sw.latitude())
        val y1 = mercatorY(ne.latitude())
        val centerX = (x0 + x1) / 2
        val centerY = (y0 + y1) / 2
        val spanX = max(kotlin.math.abs(x1 - x0), 1e-9)
        val spanY = max(kotlin.math.abs(y1 - y0), 1e-9)
        val width = max(view.width, 1).toDouble()
        val height = max(view.height, 1).toDouble()
        val zoom = min(log2(width / (spanX * TILE)), log2(height / (spanY * TILE)))
        return CameraOptions.Builder()
            .center(Point.fromLngLat(longitude(centerX), latitude(centerY)))
            .zoom(min(max(zoom, 0.0), MAX_ZOOM))
            .build()
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val scale = TILE * 2.0.pow(camera.getZoom() ?: 0.0)
        val center = camera.getCenter()!!
        val x = (mercatorX(coordinate.longitude()) - mercatorX(center.longitude())) * scale + view.width / 2.0
        val y = (mercatorY(coordinate.latitude()) - mercatorY(center.latitude())) * scale + view.height / 2.0
        return ScreenCoordinate(x, y)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val scale = TILE * 2.0.pow(camera.getZoom() ?: 0.0)
        val center = camera.getCenter()!!
        val x = mercatorX(center.longitude()) + (pixel.getX() - view.width / 2.0) / scale
        val y = mercatorY(center.latitude()) + (pixel.getY() - view.height / 2.0) / scale
        return Point.fromLngLat(longitude(x), latitude(y))
    }

    private companion object {
        const val TILE = 512.0
        const val MAX_ZOOM = 22.0

        fun mercatorX(longitude: Double): Double = (longitude + 180.0) / 360.0
        fun mercatorY(latitude: Double): Double =
            (1.0 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / PI) / 2.0
        fun longitude(x: Double): Double = x * 360.0 - 180.0
        fun latitude(y: Double): Double = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)
    }
}
