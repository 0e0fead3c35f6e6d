package services

import android.content.Context
import io.belledex.travelboast.RoutesStorage
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Route icons kept as files in cacheDir. timestamps maps each cached file name to the time it was
 * written, and is shared with RoutesStorage.
 */
class RouteIconCache(context: Context) {

    val cacheDir = File(context.cacheDir, "route_icons")
    val timestamps = ConcurrentHashMap<String, Long>()
    var routesStorage: RoutesStorage? = null
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Records the icons already on disk. Runs on executor; an empty or missing directory records
     * nothing.
     */
    fun prefetchIcons() {
        val files = cacheDir.listFiles() ?: return
        for (file in files) {
            if (file.isFile) {
                timestamps[file.name] = file.lastModified()
            }
        }
    }
}
