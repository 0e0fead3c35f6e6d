// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.plugin.logo

class LogoPlugin {
    var marginBottom: Float = 0f
}
