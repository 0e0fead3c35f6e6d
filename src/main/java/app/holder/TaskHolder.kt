/*
 * Wraps one value whose type depends on the constructor used: a Lazy, a nullable String, a
 * StoredRoute or a settings File. Each method casts that value to the type it needs, so a method
 * works only on an instance built by the matching constructor, and any other call throws
 * ClassCastException. The route methods either start a network service for deletion or move the
 * route between the storage collections under its lock.
 */
package app.holder

import android.util.JsonWriter
import android.util.Log
import app.callbacks.RouteListChange
import app.callenor.SyncEvent
import gf.g_2
import io.belledex.travelboast.RouteStorage
import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.TravelBoastNetworkService
import mf.e_2
import app.compose.m0_2
import xp.c_2
import java.io.File
import java.io.FileInputStream

class TaskHolder : JsonWritable, m0_2<Any?> {
    @JvmField
    val value: Any?

    override fun getValue(): Any? {
        // Only the lambda constructor stores a Lazy; the producer runs on the first call, and
        // later calls return that same result.
        return (value as Lazy<*>).value
    }

    constructor(valueProducer: () -> Any?) {
        value = lazy(valueProducer)
    }

    constructor(lineString: String?) {
        value = lineString
    }

    constructor(route: StoredRoute) {
        value = route
    }

    constructor(exception: e_2) {
        // Only the path is stored here; the file is not opened or checked until readCachedSettings
        // runs.
        val settingsFile = File(exception.b, "com.crashlytics.settings.json")
        value = settingsFile
    }

    override fun writeTo(writer: JsonWriter) {
        writer.name("params").beginObject()
        // A null description still writes an empty params object.
        val errorDescription = value as String?
        if (errorDescription != null) {
            writer.name("error_description").value(errorDescription)
        }
        writer.endObject()
    }

    fun deleteRoute() {
        val storedRoute = value as StoredRoute
        val routeStorage = storedRoute.storage
        try {
            val context = routeStorage.context
            val routeKey = storedRoute.routeKey
            // The deletion itself runs in the started service, keyed by routeKey; this method does
            // not touch the local route collections.
            context.startService(
                TravelBoastNetworkService.Companion.createIntent(
                    context,
                    TravelBoastNetworkService.Action.DELETE,
                    routeKey
                )
            )
        } catch (e: Exception) {
            // The caught exception is dropped, and a fixed-message exception is reported as a
            // failed sync event for this route instead.
            val serviceIntentException = RouteStorage.ServiceIntentException(
                "unable to start NetworkService for route deletion")
            routeStorage.onEvent(
                SyncEvent.Failed(
                    SyncEvent.Failed.Details(
                        storedRoute,
                        serviceIntentException,
                        null)
                )
            )
        }
    }

    fun readCachedSettings(): c_2? {
        var fileInputStream: FileInputStream? = null
        // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        try {
            val file = value as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                // A missing file is not treated as an error: null comes back without the error
                // log.
                return null
            }
            fileInputStream = FileInputStream(file)
            val settingsJson = g_2.i(fileInputStream)
            return c_2(settingsJson)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            // Runs on every exit, so the stream is released even when parsing fails; on the
            // missing-file path it is still null when passed here.
            g_2.b(
                fileInputStream,
                "Error while closing settings cache file.")
        }
    }

    fun activateRoute() {
        val storedRoute = value as StoredRoute
        val routeStorage = storedRoute.storage
        synchronized(routeStorage.lock) {
            // A route whose key is already in routesByKey is left alone, so a repeated call
            // neither removes it again nor reports twice.
            if (routeStorage.routesByKey.containsKey(storedRoute.routeKey)) {
                return
            }
            val routesById = routeStorage.routesById
            val routes = routeStorage.routeList
            // The index is taken before removal so the report names the position the route left; a
            // route absent from routeList gives -1, and that -1 is reported.
            val index = routes.indexOf(storedRoute)
            routes.remove(storedRoute)
            routesById.remove(storedRoute.routeKey)
            routeStorage.routesByKey.put(storedRoute.routeKey, storedRoute)
            // The listener and the change report both run while the lock is still held.
            routeStorage.onRouteRemoved?.invoke(storedRoute)
            routeStorage.reportRouteListChanged(RouteListChange(routeStorage, index))
        }
    }
}
