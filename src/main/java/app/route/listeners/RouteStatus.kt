package app.route.listeners

import app.route.RouteMedia
import app.route2.Route
import java.io.File

/** A saved route's header in its details: where it is kept and what its button does. */
object RouteStatus {
    enum class RouteStorageState { ON_DEVICE, UPLOADING, UPLOAD_ERROR, IN_CLOUD, CLOUD_ONLY, DOWNLOADING, DOWNLOAD_ERROR }

    /** The header's button: open the route on the map, download it, a transfer running, or none. */
    enum class PrimaryAction { LOAD, DOWNLOAD, IN_PROGRESS, NONE }

    /**
     * The points' photos and videos in route order, each by its name in the route's media
     * directory, with its crop; a point without one gives none.
     */
    fun buildMediaList(mediaDirectory: File?, points: List<Route.TripPoint>): List<RouteMedia> =
        points.filter { it.description.imageFilename.isNotEmpty() }.map {
            RouteMedia(File(mediaDirectory, it.description.imageFilename).absolutePath, it.description.imageCropRect)
        }
}
