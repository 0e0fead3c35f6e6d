/*
 * Evicts a stored route from the cache: it marks the route's download task cancelled under the
 * cache lock, then deletes its data and metadata files.
 */
package app.callbacks

import io.belledex.travelboast.RouteCache
import io.belledex.travelboast.StoredRoute

class RouteCacheEvictor(private val cacheManager: RouteCache) : Function1<StoredRoute, Unit>
{
    override fun invoke(route: StoredRoute)
    {
        with(cacheManager)
        {
            val rn = route.routeName
            synchronized(cacheManager.lock)
            {
                // A route with no task skips cancellation; its files are deleted either way.
                val task = cacheManager.downloadTasks[rn]
                task?.state = RouteCache.DownloadTask.TaskState.CANCELLED
            }
            dataFile(rn).let { file -> if (file.exists()) file.delete() }
            metadataFile(rn).let { file -> if (file.exists()) file.delete() }
        }
    }
}
