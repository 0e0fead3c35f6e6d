// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

class ScreenCoordinate(private val x: Double, private val y: Double) {
    fun getX(): Double = x
    fun getY(): Double = y
}
