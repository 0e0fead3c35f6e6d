// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.plugin.scalebar

class ScalebarPlugin {
    var enabled: Boolean = true
}
