// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import com.mapbox.geojson.Point
import java.io.Serializable

/** The centre is kept as plain numbers so the options stay serializable. */
class CameraOptions private constructor(
    private val longitude: Double?,
    private val latitude: Double?,
    private val zoom: Double?,
) : Serializable {
    fun getCenter(): Point? =
        if (longitude != null && latitude != null) Point.fromLngLat(longitude, latitude) else null

    fun getZoom(): Double? = zoom

    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null

        fun center(center: Point?): Builder = apply { this.center = center }
        fun zoom(zoom: Double?): Builder = apply { this.zoom = zoom }
        fun build(): CameraOptions = CameraOptions(center?.longitude(), center?.latitude(), zoom)
    }
}
