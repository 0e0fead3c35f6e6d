/*
 * Serves two callback roles from one constructor argument: as a location callback it casts target
 * to LocationEngineAdapter, and as a task continuation it casts target to TaskCompletionSource, so
 * each instance must be built with the type that fits its role.
 */
package app.location

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.mapbox.common.location.GetLocationCallback
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point

class LocationCallbackAdapter(val target: Any) : GetLocationCallback, Continuation<Any?, Any?> {
    override fun run(location: Location?) {
        val adapter = target as LocationEngineAdapter
        // A null location starts the live listener so that a fresh fix can fill the cache.
        if (location == null) {
            adapter.startLocationListener()
        } else {
            val point = Point.fromLngLat(location.longitude, location.latitude)
            adapter.lastLocation = LocationEngineAdapter.LocationInfo(point, adapter.clock.b())
        }
    }

    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val source = target as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            source.trySetResult(task.result)
        } else {
            task.exception?.let { exception ->
                source.trySetException(exception)
            }
        }
        return null
    }
}
