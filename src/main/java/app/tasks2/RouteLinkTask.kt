/*
 * Runs one of two deferred jobs picked by type. Type 0 hands a bitmap and its frame info to a
 * renderer. Any other type applies a resolved route link to the map editor and then dismisses the
 * waiting dialog. A successful link adds a single point or appends several waypoints and redraws
 * the route; a failure opens an error dialog showing the code and details.
 */
package app.tasks2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import app.callbacks.DialogDismissClickListener
import app.callbacks.EmptyDialogOnDismissListener
import app.links.RouteLinkResolver
import app.media.FrameInfo
import app.model.Route
import app.text.StringUtil
import com.mapbox.geojson.Point
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class RouteLinkTask(
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
    @JvmField val extra: Any?,
    @JvmField val type: Int
) : Runnable {

    @SuppressLint("RestrictedApi")
    override fun run() {
        when (type) {
            0 -> {
                val callback = target as FrameRenderer.Listener
                val bitmap = arg as Bitmap
                val frame = extra as FrameInfo
                callback.`this$0`.render(bitmap, frame)
            }
            else -> {
                val result = target as RouteLinkResolver.Result
                val activity = arg as MapActivity
                val dialog = extra as androidx.appcompat.app.b_2
                val extensions = MapActivity.supportedExtensions
                var isFirstPoint = false
                when (result) {
                    is RouteLinkResolver.Result.Success -> {
                        val points = result.route.points
                        // A null points list counts as size 0, so neither branch runs and only the
                        // dialog is dismissed.
                        val size = points?.size ?: 0
                        // A single point goes through the overlay's addPoint, flagged as first
                        // only when the current route has no points yet.
                        if (size == 1) {
                            val lat = (points!![0] as Route.Waypoint).lat
                            // lon is passed before lat because Point.fromLngLat takes longitude
                            // first.
                            val point = Point.fromLngLat((points[0] as Route.Waypoint).lon, lat)
                            val existing = activity.getEditorFragment().currentRoute().points
                            if (existing.size == 0) {
                                isFirstPoint = true
                            }
                            val fragment = activity.getEditorFragment()
                            fragment.routeEditorOverlayView.addPoint(point, isFirstPoint, "")
                        } else if (size > 1) {
                            val route = activity.getEditorFragment().currentRoute()
                            val fragment = activity.getEditorFragment()
                            // The route type comes from the pending route when one exists,
                            // otherwise from the overlay's current type.
                            val routeType = if (fragment.pendingRoute != null) {
                                fragment.pendingRouteType
                            } else {
                                fragment.routeEditorOverlayView.routeType
                            }
                            // Waypoints are appended after the points already in the route
                            // returned by currentRoute(), then the whole route is shown again.
                            for (waypoint in points!!) {
                                route.points.add(waypoint as Route.Waypoint)
                            }
                            activity.getEditorFragment().showRoute(route, null, routeType)
                        }
                    }
                    is RouteLinkResolver.Result.Failure -> {
                        val code = result.code
                        val details = result.details
                        val message = activity.getString(R.string.enter_route_link_error_message)
                        // For code 7 and details "x" the suffix is " Code: 7 Details: x", appended
                        // after the localized message.
                        val suffix = " Code: $code Details: $details"
                        val builder = androidx.appcompat.app.b_2.a_2(activity, R.style.MyDialog)
                        builder.b(R.string.enter_route_link_error_title)
                        val fullMessage = StringUtil.concat(message, suffix)
                        val params = builder.a
                        params.f = fullMessage
                        params.m = false
                        val positive = builder.setPositiveButton(android.R.string.ok, DialogDismissClickListener())
                        positive.a.n = EmptyDialogOnDismissListener()
                        positive.c()
                    }
                }
                // Runs after the result is handled, whichever branch ran.
                dialog.dismiss()
            }
        }
    }
}
