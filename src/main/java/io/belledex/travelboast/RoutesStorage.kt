package io.belledex.travelboast

import android.os.Handler
import android.os.Looper
import android.util.Log
import auth.AuthManager
import model.Route
import services.RemoteConfig
import app.callbacks.DirectoryFileFilter
import app.callbacks.RouteDistanceComparator
import app.callenor.ClearEvent
import app.callenor.RouteState
import app.callenor.WebState
import app.callenor.DeviceAndWebState
import app.callbacks.ProcessItemsInvoker
import app.capture.RouteActionHandler
import callenor.CalleNorManager
import callenor.RouteState.StateResult
import callenor.RouteState.StateResultCode
import callenor.RouteStateException
import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.callenor.api.ApiRoute
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** RouteStorage and RouteRegistry, as other files name the store. */
typealias RouteStorage = RoutesStorage
typealias RouteRegistry = RoutesStorage

/**
 * The user's saved routes, each in files/routes/NNNNNN: route.json (the route), data.json (name,
 * date, type, uuid), info.json (cloud id and sync state) and photos/. It hears the cloud jobs'
 * results (CalleNorManager) and passes them to each route's sync state.
 */
class RoutesStorage(
    @JvmField val app: TravelBoastApplication,
    val backend: AuthManager,
    val scheduler: RemoteConfig,
    val nameResolver: RouteCache,
) : CalleNorManager.Listener {

    /**
     * toErrorType maps this exception to SERVICE_INTENT_ERROR.
     */
    class ServiceIntentException(detail: String) : Exception(detail)

    /** The icon cache's map of cached icon files, set at start. */
    var iconCacheTimestamps: Map<String, Long> = emptyMap()

    val authStateCallback: () -> Unit = {}
    /** The sign-in state last seen: routes hear only of a change (MapPauseTask kind 1). */
    var ready = backend.activeProvider.isLoggedIn()

    /** Every route, saved and pending, hears of a sign-in (onResume) or a sign-out (onCancel). */
    val authListener: () -> Unit = {
        val currentSignedIn = backend.activeProvider.isLoggedIn()
        if (currentSignedIn != ready) {
            ready = currentSignedIn
            synchronized(lock) {
                for (route in routes.toList() + routesByKey.values.toList()) {
                    if (currentSignedIn) route.routeGeometry.onResume() else route.routeGeometry.onCancel()
                }
            }
        }
    }

    var listener: RouteEditorContract.Listener? = null
    var onRouteRemoved: ((StoredRoute) -> Unit)? = null
    var syncing: Boolean = false

    private val photosDir = File(app.filesDir, "photos")
    val routesDir = File(app.filesDir, "routes")

    val lock = Any()
    val routes = ArrayList<StoredRoute>()
    val routesById = LinkedHashMap<String, StoredRoute>()
    /** Routes on their way out of the list (deleted on the device, waiting for the server). */
    val routesByKey = LinkedHashMap<String, StoredRoute>()
    private val remoteRoutes = LinkedHashMap<String, ApiRoute>()
    /** Server ids of new routes posted to the list (ProcessItemsInvoker) that have not joined it yet. */
    private val arrivingIds = HashSet<String>()

    val listeners = CopyOnWriteArrayList<RouteEditorContract.Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val preferences = PreferencesStorage(app)

    /**
     * The demo route id persists across restarts until the first successful sync or until the demo
     * route is deleted.
     */
    private var demoRouteId = preferences.preferences.getString("DEMO_ROUTE_ID", null)

    init {
        routesDir.mkdirs()

        val loaded = ArrayList<StoredRoute>()
        val count = routesDir.listFiles(DirectoryFileFilter())?.size ?: 0
        // A directory that fails to load is skipped silently, so one bad route does not block the
        // rest.
        for (i in 0 until count) {
            try {
                loaded.add(loadRoute(i))
            } catch (_: Exception) {
            }
        }

        synchronized(lock) {
            // ensureRouteIds swaps elements of loaded in place, so the list and the map below hold
            // the replacement objects.
            ensureRouteIds(loaded)
            routes.addAll(loaded)
            if (routes.size > 1) {
                routes.sortWith(RouteDistanceComparator<StoredRoute>())
            }
            // The map is keyed by directory name, not by server id or cloud id.
            routesById.putAll(loaded.associateBy { it.routeName })
        }
    }

    override fun onEvent(event: Any) {
        when (event) {
            is CalleNorManager.RouteListState -> when (val result = event.result) {
                is CalleNorManager.RouteListState.Loaded -> {
                    val serverId = result.response.serverId
                    val partialRoutes = result.response.routes.filter { it.partiallyLoaded }
                    val serverRoutes = result.response.routes
                    val routesByServerId = serverRoutes.associateBy { it.id.toString() }
                    // The remote map is replaced wholesale with this response on every successful
                    // sync.
                    remoteRoutes.clear()
                    remoteRoutes.putAll(serverRoutes.map { it.id.toString() to it })
                    synchronized(lock) {
                        val demoId = demoRouteId
                        if (demoId != null) {
                            // The demo route is flagged as replaced only when the server returned
                            // routes, but the stored demo id is cleared after any successful sync.
                            if (serverRoutes.isNotEmpty()) {
                                val demo = findRoute(demoId)
                                if (demo != null) {
                                    synchronized(demo.lock) {
                                        demo.routeGeometry.onFinish()
                                    }
                                }
                            }
                            demoRouteId = null
                            preferences.preferences.edit().putString("DEMO_ROUTE_ID", null).apply()
                        }
                        val serverIds = serverRoutes.map { it.id.toString() }.toSet()
                        val partialIds = partialRoutes.map { it.id.toString() }.toSet()
                        // Routes without a server id are left out, so an empty id never matches a
                        // server id.
                        val localIds = routes.map { it.cloudId }.filter { it.isNotEmpty() }.toSet()
                        val pendingIds = routesByKey.map { it.value.cloudId }.filter { it.isNotEmpty() }.toSet()
                        // Fully loaded server routes that are not known locally yet
                        // and not on their way in from an earlier answer
                        val newIds = serverIds - partialIds - localIds - pendingIds - arrivingIds
                        arrivingIds += newIds
                        // Only routes with a server id can count as removed; routes that exist
                        // only on this device are never in this list.
                        val removedRoutes = routes.filter { it.cloudId.isNotEmpty() && !serverIds.contains(it.cloudId) }
                        val newRoutes = ArrayList<StoredRoute>()
                        for (id in newIds) {
                            val apiRoute = routesByServerId[id] ?: continue
                            newRoutes.add(
                                StoredRoute(
                                    routeName = "",
                                    routeData = StoredRouteData(apiRoute.name, apiRoute.createdAt, "", apiRoute.uuid),
                                    storage = this,
                                    routeGeometry = WebState(),
                                    apiRoute = remoteRoutes[id],
                                    cloudId = apiRoute.id.toString(),
                                )
                            )
                        }
                        // Server-linked routes are relinked to the latest server copy; an id
                        // missing from the response leaves apiRoute null.
                        routes.filter { it.cloudId.isNotEmpty() }.forEach {
                            it.apiRoute = remoteRoutes[it.cloudId]
                        }
                        // Pending routes are linked only once; an existing link is kept.
                        routesByKey.values.filter { it.cloudId.isNotEmpty() && it.apiRoute == null }.forEach {
                            it.apiRoute = remoteRoutes[it.cloudId]
                        }
                        // A route that vanished from the same server it was last synced with is
                        // marked removed. If the server id differs or is empty, every vanished
                        // route is marked as a server change instead.
                        if (serverId.isNotEmpty() &&
                            serverId == (preferences.preferences.getString("LAST_USED_SERVER_ID", "") ?: "")
                        ) {
                            removedRoutes.forEach { it.routeGeometry.onDeleteByCloud() }
                        } else {
                            removedRoutes.forEach { it.routeGeometry.onComplete() }
                        }
                        // This must run after the comparison above, which reads the previous
                        // server id.
                        if (serverId != (preferences.preferences.getString("LAST_USED_SERVER_ID", "") ?: "")) {
                            preferences.preferences.edit().putString("LAST_USED_SERVER_ID", serverId).apply()
                        }
                        // The loop runs over a copy, so the list is not iterated directly while
                        // each route updates its state.
                        for (route in routes.toList()) {
                            route.routeGeometry.onRetry()
                        }
                        // New server routes are added later on the main thread, so the listeners
                        // called next see the list without them.
                        postToMain { ProcessItemsInvoker(newRoutes, this)(); arrivingIds -= newIds }
                        listener?.onCleared()
                        listeners.forEach {
                            it.onCleared()
                        }
                    }
                }
                is CalleNorManager.RouteListState.Error -> {
                    // Listeners are told even when a sync fails, although the route lists are
                    // unchanged.
                    listener?.onCleared()
                    listeners.forEach {
                        it.onCleared()
                    }
                }
            }
            is CalleNorManager.CreatePartialRouteUpdate -> when (val result = event.result) {
                is CalleNorManager.CreatePartialRouteUpdate.Success -> applySyncResult(result)
                is CalleNorManager.CreatePartialRouteUpdate.Failed -> reportSyncFailure(result)
            }
            is CalleNorManager.Event -> when (val result = event.result) {
                is CalleNorManager.Event.UploadSucceeded -> applyUpdate(result)
                is CalleNorManager.Event.UploadFailed -> reportUpdateFailure(result)
            }
            is CalleNorManager.DownloadState -> when (val result = event.result) {
                is CalleNorManager.DownloadState.Success -> applyPendingId(result)
                is CalleNorManager.DownloadState.Failure -> reportEvent(result)
            }
            is CalleNorManager.CalleNorResult -> when (val result = event.result) {
                is CalleNorManager.CalleNorResult.Success -> clearFailure(result)
                is CalleNorManager.CalleNorResult.Failure -> reportFailure(result)
            }
        }
    }

    /**
     * Returns null when the route files cannot be written. The route name stays empty until
     * writeRouteFiles assigns the directory name.
     */
    fun createRoute(
        routeName: String,
        routeType: Route?,
        sortInfo: String,
        copyPhotos: Boolean,
    ): StoredRoute? {
        val cloudId = UUID.randomUUID().toString()
        // The time zone has no effect on the instant this returns.
        val now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        val stored = StoredRoute(
            routeName = "",
            routeData = StoredRouteData(routeName, now, sortInfo, cloudId),
            storage = this,
            routeGeometry = ClearEvent(),
        )
        if (writeRouteFiles(stored, routeType, copyPhotos)) {
            addRoute(stored)
            stored.routeGeometry.onRouteUpdate(RouteActionHandler(stored))
            return stored
        }
        return null
    }

    /**
     * The list is re-sorted after every add, so the index given to listeners is the route's
     * position after sorting. Listeners run while the lock is held.
     */
    fun addRoute(route: StoredRoute) {
        synchronized(lock) {
            routes.add(route)
            routesById[route.routeName] = route
            if (routes.size > 1) {
                routes.sortWith(RouteDistanceComparator<StoredRoute>())
            }
            val notify = { it: RouteEditorContract.Listener -> it.onPointAdded(routes.indexOf(route)) }
            listener?.let(notify)
            listeners.forEach(notify)
        }
    }

    /**
     * Routes without a cloud id are replaced by copies that carry a fresh UUID, and data.json is
     * rewritten for each. Routes that already have one are left untouched.
     */
    fun ensureRouteIds(routes: ArrayList<StoredRoute>) {
        val iter = routes.listIterator()
        while (iter.hasNext()) {
            val route = iter.next()
            if (route.routeData.uuid.isNotEmpty()) {
                continue
            }
            val cloudId = UUID.randomUUID().toString()
            val d = route.routeData
            val fixed = StoredRoute(
                routeName = route.routeName,
                routeData = StoredRouteData(d.name, d.createdAt, d.routeType, UUID.randomUUID().toString()),
                storage = route.storage,
                routeGeometry = route.routeGeometry,
                apiRoute = route.apiRoute,
                cloudId = route.cloudId,
                createdDate = route.createdDate,
            )
            val infoFile = File(File(routesDir, route.routeName), "data.json")
            StoredRouteData.StoredRouteDataIo.writeToFile(fixed, infoFile)
            // The replacement goes into the caller's list, so callers must use the list afterwards
            // rather than earlier references.
            iter.set(fixed)
        }
    }

    /**
     * Returns false without touching anything when the route has no directory on disk. The index
     * is read before the directory is deleted.
     */
    fun deleteRoute(route: StoredRoute): Boolean {
        val ids = listRouteIds()
        if (ids.contains(route.routeName)) {
            val idx = routes.indexOf(route)
            File(routesDir, route.routeName).deleteRecursively()
            // A route missing from the list is a pending one, so it is only dropped from
            // routesByKey and listeners are not told.
            if (idx == -1) {
                routesByKey.remove(route.routeName)
            } else {
                routes.removeAt(idx)
                routesById.remove(route.routeName)
                listener?.onPointRemoved(idx)
                listeners.forEach {
                    it.onPointRemoved(idx)
                }
                onRouteRemoved?.invoke(route)
            }
            if (route.routeName == demoRouteId) {
                demoRouteId = null
                preferences.preferences.edit().putString("DEMO_ROUTE_ID", null).apply()
            }
            return true
        }
        return false
    }

    fun findRoute(id: String): StoredRoute? = routesById[id]

    fun listRouteFiles(route: StoredRoute): ArrayList<File> {
        val files =
            arrayListOf(File(File(routesDir, route.routeName), "route.json"), File(File(routesDir, route.routeName), "data.json"))

        // listFiles gives null when the photos directory is absent, which leaves just the two JSON
        // files.
        val photos = getPhotosDirectory(route.routeName)?.listFiles()
        if (photos != null) {
            files.addAll(photos)
        }
        return files
    }

    /**
     * Only the route directory is checked; the returned photos directory may not exist yet.
     */
    fun getPhotosDirectory(id: String): File? {
        if (listRouteIds().contains(id)) {
            return File(File(routesDir, id), "photos")
        }
        return null
    }

    fun listRouteIds(): Array<String> {
        val children = routesDir.listFiles(DirectoryFileFilter()) ?: emptyArray()
        return Array(children.size) { children[it].name }
    }

    fun indexOfRoute(element: StoredRoute): Int {
        synchronized(lock) {
            return routes.indexOf(element)
        }
    }

    fun exportPhotos(id: String) {
        val dir = getPhotosDirectory(id) ?: return
        if (!dir.exists()) {
            return
        }
        // Files in the shared photos directory that have the same name are overwritten.
        dir.copyRecursively(photosDir, true)
    }

    /**
     * Directories are indexed in sorted path order, and zero-padded names make that match numeric
     * order, e.g. "000009" sorts before "000010". The directory list is re-read on every call, so
     * an index is only stable while no directory is added or removed.
     */
    @Throws(IOException::class, ParseException::class)
    fun loadRoute(index: Int): StoredRoute {
        val ids = routesDir.listFiles(DirectoryFileFilter()) ?: emptyArray()
        val dirs = ids.sorted()
        if (index < 0 || index >= dirs.size) {
            throw IndexOutOfBoundsException("index $index out of bounds (size ${dirs.size})")
        }

        val dir = dirs[index]
        val id = dir.name
        val routeFile = File(dir, "route.json")
        val payloadFile = File(dir, "data.json")
        val infoFile = File(dir, "info.json")

        // data.json is required, and reading it throws when it is missing. info.json is optional.
        val payload = StoredRouteData.StoredRouteDataIo.fromJson(payloadFile.readText(Charsets.UTF_8))

        val info = if (infoFile.exists()) {
            RouteInfo.Codec.decode(infoFile.readText(Charsets.UTF_8))
        } else {
            null
        }

        val cloudId = if (info != null) info.cloudId else ""
        // Stored state in info.json wins. Without it, a route that has no route.json starts as
        // RouteState.
        val warnings = if (info != null) {
            info.state
        } else if (!routeFile.exists()) {
            RouteState()
        } else if (cloudId.isNotEmpty()) {
            DeviceAndWebState()
        } else {
            ClearEvent()
        }
        val distance = nameResolver.lookup(id)
        return StoredRoute(id, payload, this, warnings, cloudId = cloudId, title = distance.path)
    }

    /**
     * Only the route type is refreshed from disk; all other fields of the in-memory route are
     * kept.
     */
    fun reloadRouteData(route: StoredRoute) {
        synchronized(lock) {
            val dataFile = File(File(routesDir, route.routeName), "data.json")
            val data = StoredRouteData.StoredRouteDataIo.fromJson(dataFile.readText(Charsets.UTF_8))
            route.routeData.routeType = data.routeType
        }
    }

    fun postToMain(action: () -> Unit) {
        mainHandler.post(action)
    }

    /**
     * The new directory name is the highest existing number plus one, padded to six digits:
     * "000000" and "000004" give "000005", and no directories give "000000". Every route directory
     * name must parse as an integer, or parseInt throws out of this method.
     */
    fun writeRouteFiles(route: StoredRoute, routeType: Route?, copyPhotos: Boolean): Boolean {
        val existing = listRouteIds()
        val numbers = ArrayList<Int>(existing.size)
        for (value in existing) {
            numbers.add(Integer.parseInt(value))
        }
        val nextId = (numbers.maxOrNull() ?: -1) + 1
        val name = String.format(Locale.US, "%06d", nextId)
        val dir = File(routesDir, name)

        val routeFile: File
        val dataFile: File
        val infoFile: File

        try {
            dir.mkdirs()
            routeFile = File(dir, "route.json")
            dataFile = File(dir, "data.json")
            infoFile = File(dir, "info.json")

            if (routeType != null) {
                routeFile.writer(Charsets.UTF_8).use { writer ->
                    writer.write(routeType.toJsonString())
                }
            }
        } catch (_: Exception) {
            return false
        }

        try {
            StoredRouteData.StoredRouteDataIo.writeToFile(route, dataFile)
            RouteInfo.Codec.writeTo(route, infoFile)

            // The route takes the directory name only after both files were written, so a failed
            // write leaves the route unnamed.
            route.routeName = name
        } catch (_: Exception) {
            return false
        }

        if (routeType != null && copyPhotos) {
            val photoNames = ArrayList<String>()
            for (seg in routeType.points) {
                val avatar = seg.avatarPhotos
                if (!avatar.isNullOrEmpty()) {
                    // One avatar field may list several names separated by "|", and empty pieces
                    // are skipped: "a.jpg||b.jpg" gives a.jpg and b.jpg.
                    for (part in avatar.split("|")) {
                        if (part.isEmpty()) {
                            continue
                        }
                        photoNames.add(part)
                    }
                }
                val photo = seg.description.imageFilename
                if (!photo.isNullOrEmpty()) {
                    photoNames.add(photo)
                }
            }

            val targetDir = getPhotosDirectory(name)
            if (targetDir != null) {
                for (photo in photoNames) {
                    val src = File(photosDir, photo)
                    if (src.exists()) {
                        // A photo that two points show is listed twice; the second copy overwrites
                        // the first.
                        src.copyTo(File(targetDir, photo), overwrite = true)
                    }
                }
            }
        }
        return true
    }

    /**
     * A failed write is only logged, so the in-memory state may not survive a restart.
     */
    fun saveRouteInfo(route: StoredRoute) {
        val routeFile = "info.json"
        val dir = File(routesDir, route.routeName)
        val outputFile = File(dir, routeFile)

        try {
            RouteInfo.Codec.writeTo(route, outputFile)
        } catch (e: Exception) {
            Log.e("RoutesStorage", "unable to write route info (cloudId, state) to $routeFile")
            Log.e("RoutesStorage", "the changes might not persist the restart of the application")
        }
    }

    /**
     * These handlers change one route under that route's own lock, not the storage lock.
     */
    companion object {

        fun reportFailure(failure: CalleNorManager.CalleNorResult.Failure) {
            val route = failure.route
            synchronized(route.lock) {
                route.routeGeometry.onFailure(
                    StateResult(toErrorType(failure), "${failure.message()}\n${failure.detail ?: ""}")
                )
            }
        }

        fun clearFailure(success: CalleNorManager.CalleNorResult.Success) {
            val route = success.route
            synchronized(route.lock) {
                route.routeGeometry.onAbort()
            }
        }

        fun reportEvent(failure: CalleNorManager.DownloadState.Failure) {
            val route = failure.route
            synchronized(route.lock) {
                val detail = "${failure.message()}\n${failure.detail ?: ""}"
                route.routeGeometry.onDownloadError(StateResult(toErrorType(failure), detail))
            }
        }

        fun applyPendingId(success: CalleNorManager.DownloadState.Success) {
            val route = success.route
            synchronized(route.lock) {
                route.cloudId = route.cloudId
                route.routeGeometry.onDownloaded()
            }
        }

        fun applyUpdate(success: CalleNorManager.Event.UploadSucceeded) {
            val route = success.route
            synchronized(route.lock) {
                route.apiRoute = success.apiRoute
                route.routeGeometry.onUploaded()
            }
        }

        fun reportUpdateFailure(failure: CalleNorManager.Event.UploadFailed) {
            val route = failure.route
            synchronized(route.lock) {
                val detail = "${failure.message()}\n${failure.detail ?: ""}"
                route.routeGeometry.onUploadError(StateResult(toErrorType(failure), detail))
            }
        }

        fun reportSyncFailure(failure: CalleNorManager.CreatePartialRouteUpdate.Failed) {
            val route = failure.route
            synchronized(route.lock) {
                val detail = "${failure.message()}\n${failure.detail ?: ""}"
                route.routeGeometry.onUploadError(StateResult(toErrorType(failure), detail))
            }
        }

        fun applySyncResult(success: CalleNorManager.CreatePartialRouteUpdate.Success) {
            val route = success.routeInput
            synchronized(route.lock) {
                val id = success.apiResponse.id.toString()
                route.createdDate = Date()
                route.cloudId = id
                route.routeGeometry.onUploaded()
            }
        }

        /**
         * Disk and service-intent errors are checked before any HTTP status. 403, 404 and 413 map
         * to their own codes, any other 4xx or 5xx such as 500 becomes GENERAL_API_ERROR, and 302
         * or no code becomes GENERAL.
         */
        fun toErrorType(failure: CalleNorManager.Failure): StateResultCode {
            val cause = failure.e
            if (cause is RouteStateException) {
                return StateResultCode.WRITE_DISK_ERROR
            }
            if (cause is ServiceIntentException) {
                return StateResultCode.SERVICE_INTENT_ERROR
            }
            val statusCode: Int? = when (cause) {
                is retrofit2.HttpException -> cause.code()
                is ApiException -> cause.code
                else -> null
            }
            return when {
                statusCode == 403 -> StateResultCode.FORBIDDEN
                statusCode == 404 -> StateResultCode.NOT_FOUND
                statusCode == 413 -> StateResultCode.PAYLOAD_TOO_LARGE
                statusCode in 400..599 -> StateResultCode.GENERAL_API_ERROR
                else -> StateResultCode.GENERAL
            }
        }

    }

}
