// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

class Style(private val styleUri: String) : MapboxStyleManager() {
    fun getStyleURI(): String = styleUri

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
