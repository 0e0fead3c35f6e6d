/*
 * Turns the selected imported track into a saved route when invoked with a name and a route-mode
 * flag. It loads the track points from the track's folder, resamples them at a spacing chosen by
 * the flag, wraps them as trip points, stores the route through routeArchive and then either
 * closes a fullscreen activity or tells the MapActivity a route was imported. Nothing happens when
 * no track is selected.
 */
package app.gpx

import app.gpx.TrackStore.Companion.loadTrack
import app.level.RouteConstants
import app.maps.LatLng
import app.route2.PathResampler
import app.route2.Route
import io.belledex.travelboast.MapActivity
import java.io.File

class ImportCallback(val controller: PlayerController) : (String, Boolean) -> Unit {
    override fun invoke(name: String, routeMode: Boolean) {
        val activity = controller
        val trackMeta = activity.track
            if (trackMeta != null) {
                val path = activity.requireContext()
                File(path.filesDir, "import_gpx_tracks").mkdirs()
                val points: List<LatLng> = File(trackMeta.trackInfo.trackFolder).loadTrack(true).points.map{
                                LatLng(it.lat, it.lon)
                            }
                val step = if (routeMode) RouteConstants.SPACING_SMALL else RouteConstants.SPACING_MEDIUM
                val reduced = PathResampler.resample(ArrayList(points), step)
                val route = Route()
                    for (rppoint in reduced) {
                        val point = Route.TripPoint().apply {
                            latitude = rppoint.lat
                            longitude = rppoint.lng
                        }
                val routePoints = route.points
                    // Only the first trip point gets the "car_01" units value.
                    if (routePoints.isEmpty()) {
                        point.units = "car_01"
                    }
                    routePoints.add(point)
                }
                activity.routeArchive.bindRoute(
                         name,
                         route,
                         if (routeMode) "" else "gpx",
                         false)
                activity.onRouteSaved()
                if (activity.fullscreen) {
                    activity.requireActivity().finish()
                } else {
                    val activity = activity.requireActivity()
                    // Outside fullscreen the host is notified only if it is a MapActivity; any
                    // other activity is left as is.
                    val map_ = (activity as? MapActivity)
                    map_?.onRouteImported()
                }
            }
        }
    }
