// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView

class GesturesPlugin {
    var rotateEnabled: Boolean = true
    var pitchEnabled: Boolean = true
}

val MapView.gestures: GesturesPlugin
    get() = getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")!!
