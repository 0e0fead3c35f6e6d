/*
 * Wraps one MapboxMap and its controller behind the MapDelegates interface, handing out that same
 * map for every map role it exposes, along with its indoor manager and a telemetry helper. Callers
 * reach the style through withStyle, which passes the block to getStyle.
 */
package app.map

import com.mapbox.maps.IndoorManager
import com.mapbox.maps.MapController
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.geofencing.MapGeofencingConsent
import com.mapbox.maps.module.MapTelemetry
import delegates.MapDelegates

class MapHolder(map: MapboxMap, mapController: MapController, telemetry: MapTelemetry, mapGeofencingConsent: MapGeofencingConsent): MapDelegates {

    override val mainMap = map
    override val mapController = mapController
    override val contentMap = map
    override val overlayMap = map
    override val styleMap = map

    /**
     * Built only on first access, from the main map and the telemetry and consent objects passed
     * to the constructor.
     */
    val lazyHelper by lazy { TelemetryDelegate(mainMap, telemetry, mapGeofencingConsent) }
    val indoorManager: IndoorManager = map.indoor
    private val cameraMap = map
    private val eventsMap = map
    private val gesturesMap = map

    override fun withStyle(block: (MapboxStyleManager) -> Unit) {
        mainMap.getStyle { block(it) }
    }
}
