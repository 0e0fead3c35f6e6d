// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import com.mapbox.geojson.Point

class CoordinateBounds(private val southwest: Point, private val northeast: Point) {
    fun southwest(): Point = southwest
    fun northeast(): Point = northeast
}
