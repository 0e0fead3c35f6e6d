/*
 * Supplies a cached device position to the search SDK's LocationProvider and refreshes it with a
 * short-lived live listener. Construction asks the platform for its last location through
 * LocationCallbackAdapter, which either stores that location or starts the listener when it is
 * null. getLocation returns the cached point and starts the listener when none is running and the
 * cache is old. The listener registers LocationUpdateObserver, which stores the first update and
 * stops. A coroutine stops it after one second if no update arrives. lastLocation is written from
 * these callbacks, hence @Volatile.
 */
package app.location

import android.annotation.SuppressLint
import android.app.Application
import androidx.compose.ui.platform.y_2
import app.hinge.u_2
import com.mapbox.common.Cancelable
import com.mapbox.common.CommonSdkLog
import com.mapbox.geojson.Point
import com.mapbox.search.internal.bindgen.LocationProvider
import com.mapbox.search.internal.bindgen.LonLatBBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class LocationEngineAdapter(
    app: Application,
    public val platformProvider: com.mapbox.common.location.LocationProvider?
) : LocationProvider {
    public val application: Application = app
    public val clock: u_2 = u_2()
    public val permissionCheck: (Application) -> Boolean = LocationPermissionCheck(app)
    @Volatile
    public var lastLocation: LocationInfo = LocationInfo(null, 0L)

    /**
     * Data class representing the last known location and its timestamp.
     * Used for caching to reduce unnecessary location requests.
     */
    public data class LocationInfo(val point: Point?, val timestamp: Long)
    public val observer = LocationUpdateObserver(this)
    public var lastLocationRequest: Cancelable? = null
    public var locationJob: Job? = null

    init {
        if (permissionCheck.invoke(app)) {
            lastLocationRequest = platformProvider?.getLastLocation(LocationCallbackAdapter(this))
        } else {
            CommonSdkLog.logi(null, "Location permission is not granted")
        }
    }

    fun startLocationListener() {
        platformProvider?.addLocationObserver(observer)
        // Cancelling the previous job first keeps only one timer alive, so a repeated start
        // restarts the one-second window instead of adding a second one.
        locationJob?.cancel()
        // Stop listening again after one second.
        locationJob = CoroutineScope(y_2.c()).launch {
            delay(1000L)
            stopLocationListener()
        }
    }

    fun stopLocationListener() {
        platformProvider?.removeLocationObserver(observer)
        // This also drops the construction-time last-location request if it is still pending.
        lastLocationRequest?.cancel()
        lastLocationRequest = null
        locationJob?.cancel()
        locationJob = null
    }

    override fun getLocation(): Point? {
        if (!permissionCheck.invoke(application)) return null
        // Example: with a timestamp of 10000, a refresh starts once clock.b() reaches 40000. A
        // non-null locationJob means a listener is already running, so no second one is started.
        if (locationJob == null && lastLocation.timestamp + 30000L <= clock.b()) {
            startLocationListener()
        }
        return lastLocation.point
    }

    override fun getViewport(): LonLatBBox {
        throw NotImplementedError()
    }
}
