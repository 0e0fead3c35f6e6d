// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

class Style : MapboxStyleManager() {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
