// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScalebarPlugin

class MapView(context: Context, mapInitOptions: MapInitOptions) : FrameLayout(context) {
    private val mapboxMap = MapboxMap(this)
    private val plugins: Map<String, Any> = mapOf(
        "MAPBOX_SCALEBAR_PLUGIN_ID" to ScalebarPlugin(),
        "MAPBOX_LOGO_PLUGIN_ID" to LogoPlugin(),
        "MAPBOX_ATTRIBUTION_PLUGIN_ID" to AttributionPlugin(),
        "MAPBOX_GESTURES_PLUGIN_ID" to GesturesPlugin(),
    )

    @Deprecated("Use mapboxMap")
    fun getMapboxMapDeprecated(): MapboxMap = mapboxMap

    @Suppress("UNCHECKED_CAST")
    fun <T> getPlugin(id: String): T? = plugins[id] as T?
}
