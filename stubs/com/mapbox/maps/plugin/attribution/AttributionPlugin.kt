// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.plugin.attribution

class AttributionPlugin {
    var marginBottom: Float = 0f
}
