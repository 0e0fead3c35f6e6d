/*
 * Receives live updates for LocationEngineAdapter and caches the first location of each batch with
 * the current clock.b() reading. It then stops the listener, even when the batch is empty.
 */
package app.location

import com.mapbox.common.location.Location
import com.mapbox.common.location.LocationObserver
import com.mapbox.geojson.Point

class LocationUpdateObserver(val owner: LocationEngineAdapter) : LocationObserver {
    override fun onLocationUpdateReceived(locations: List<Location>) {
        (locations.firstOrNull())?.let { location ->
            val point = Point.fromLngLat(location.longitude, location.latitude)
            owner.lastLocation = LocationEngineAdapter.LocationInfo(point, owner.clock.b())
        }
        owner.stopLocationListener()
    }
}
