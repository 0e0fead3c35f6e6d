/*
 * Waits until coarse or fine location permission is granted, then streams device locations into a
 * producer scope. Without permission it logs a warning and retries after a delay that doubles up
 * to a cap. Once permission is granted, poll asks the provider for the last location, registers a
 * LocationObserver built from that request and the scope, and suspends in awaitClose. When the
 * scope closes, the observer is removed and the loop ends.
 */
package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.mapbox.common.location.DeviceLocationProvider
import com.mapbox.common.location.Location
import com.mapbox.maps.MapboxLogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay

class LocationPollingCoroutine(
    private val context: Context,
    private val deviceLocationProvider: DeviceLocationProvider,
    private val locationCallback: LocationCallback
) {
    suspend fun poll(scope: ProducerScope<Location>) {
        var interval = 500L
        val maxInterval = 5000L
        while (true) {
            // Either permission is enough; the fine check runs only when coarse is denied.
            if (
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val newRequest = deviceLocationProvider.getLastLocation(LastLocationCallback(scope))
                val locationObserver = LocationObserver(newRequest, scope)
                deviceLocationProvider.addLocationObserver(locationObserver)
                // Suspends until the producer scope is closed or cancelled, and removing the
                // observer there detaches it from the provider when the stream ends.
                scope.awaitClose {
                    deviceLocationProvider.removeLocationObserver(locationObserver)
                }
                // Reached only after awaitClose returns, so the loop ends once the scope has
                // closed.
                break
            } else {
                MapboxLogger.logW(
                    TAG,
                    "Missing location permission, location component will not take effect " +
                        "before location permission is granted."
                )
                delay(interval)
                // Waits run 500, 1000, 2000 and 4000 ms; the next doubling gives 8000, which is
                // capped to 5000 for every later retry.
                interval = minOf(interval * 2, maxInterval)
            }
        }
    }

    companion object {
        private const val TAG = "MapboxLocationProvider"
    }
}
