/*
 * Runs one of six deferred jobs on a target, chosen by kind, with payload as the second argument.
 * Kind 0 arms or disarms the route editor overlay's edit animation and fills its screen points.
 * Kind 1 deletes a waypoint through an editor action, and kind 2 puts the export dialog into its
 * recorder-error state and ends recording. Kind 3 fans a session update out to listeners, kind 4
 * forwards a lifecycle change, and any other kind detaches a frame-rendered listener from the map.
 * The target and payload must match the kind, or run throws ClassCastException.
 */
package app.handlers

import elveria.ElveRiaSession
import android.os.SystemClock
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import geometry.Vec2
import io.belledex.travelboast.ExportProgressDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorFragment
import io.belledex.travelboast.RouteEditorOverlayView
import io.belledex.travelboast.VideoPreviewActivity
import kotlin.jvm.internal.Ref
import rendering.FrameRenderedListener
import routes.TravelRoute
import routing.RouteWaypoint

class DeferredTaskRunnable2(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as RouteEditorFragment
                val pendingPoi = payload as RouteEditCallback

                val routeEditorOverlayView = fragment.routeEditorOverlayView
                val handler = routeEditorOverlayView.animationHandler
                val animationRunnable = routeEditorOverlayView.animationRunnable
                val screenPoints = routeEditorOverlayView.screenPoints
                val waypoints = routeEditorOverlayView.waypoints
                // Only a route with exactly two waypoints gets the animation. Any other count
                // stops the pending frame callback, disables the overlay and drops the callback,
                // leaving screenPoints as they were.
                if (waypoints.size != 2) {
                    handler.removeCallbacks(animationRunnable)
                    routeEditorOverlayView.mode = RouteEditorOverlayView.Mode.DISABLED
                    routeEditorOverlayView.editCallback = null
                } else {
                    routeEditorOverlayView.editCallback = pendingPoi
                    // Removing before posting leaves a single pending animation frame; 33 ms is
                    // roughly 30 frames per second.
                    handler.removeCallbacks(animationRunnable)
                    handler.postDelayed(animationRunnable, 33L)
                    routeEditorOverlayView.animationStartTime = SystemClock.uptimeMillis()
                    // The list is cleared before projecting, so if either end cannot be projected
                    // (no map or no camera manager), it stays empty.
                    screenPoints.clear()
                    val start = (waypoints[0] as RouteWaypoint).point
                    val end = (com.badlogic.gdx.graphics.g3d.particles.d_2.a(waypoints, 1) as RouteWaypoint).point
                    val startPoint = Point.fromLngLat(start.longitude(), start.latitude())
                    val startPixel = if (routeEditorOverlayView.mapboxMap != null) {
                        routeEditorOverlayView.cameraManager?.pixelForCoordinate(startPoint)
                    } else {
                        null
                    }
                    if (startPixel != null) {
                        val endPoint = Point.fromLngLat(end.longitude(), end.latitude())
                        val endPixel = if (routeEditorOverlayView.mapboxMap != null) {
                            routeEditorOverlayView.cameraManager?.pixelForCoordinate(endPoint)
                        } else {
                            null
                        }
                        if (endPixel != null) {
                            val from = Vec2(startPixel.x, startPixel.y)
                            val to = Vec2(endPixel.x, endPixel.y)
                            screenPoints.add(from)
                            screenPoints.add(to)
                            // Segment direction, normalized to [0, 2π)
                            val atan2 = Math.atan2(from.y - to.y, to.x - from.x)
                            // The y difference is taken as from minus to because screen y grows
                            // downward. For example, from (0,100) to (100,0) gives atan2(100, 100)
                            // = π/4, a segment pointing up and right.
                            val angle = if (atan2 < 0.0) atan2 + 6.283185307179586 else atan2
                            // The length is a third of the segment. For a 300 px segment it is
                            // 100, which puts the front point 100 px and the back point 50 px from
                            // the midpoint.
                            val length = from.distanceTo(to) / 3
                            val middle = from.lerp(to, 0.5)
                            val backOffset = -length / 2
                            // Negating the angle converts the y-up angle back to screen rotation,
                            // and the perpendicular offset is 0.0, so both points land on the
                            // segment itself: front toward the end, back toward the start.
                            val rotation = (-angle.toFloat()).toDouble()
                            // Offsets along the segment, rotated around its midpoint
                            val backSin = Math.sin(rotation).toFloat().toDouble()
                            val backCos = Math.cos(rotation).toFloat().toDouble()
                            val back = Vec2(
                                middle.x + (backOffset * backCos - 0.0 * backSin),
                                middle.y + (backCos * 0.0 + backOffset * backSin)
                            )
                            val frontSin = Math.sin(rotation).toFloat().toDouble()
                            val frontCos = Math.cos(rotation).toFloat().toDouble()
                            val front = Vec2(
                                middle.x + (length * frontCos - 0.0 * frontSin),
                                middle.y + (frontCos * 0.0 + length * frontSin)
                            )
                            // After these adds, screenPoints holds five entries in order: start,
                            // end, middle, front, back.
                            screenPoints.add(middle)
                            screenPoints.add(front)
                            screenPoints.add(back)
                        }
                    }
                }
            }
            1 -> {
                val activity = target as MapActivity
                val targetActivity = payload as MapActivity
                // Index 1 is the route's second waypoint, so a route with fewer than two waypoints
                // makes this index fail.
                val waypoint = activity.routeModel().currentRoute().waypoints[1] as TravelRoute.Waypoint

                // The screen position is captured now, before the delete runs, and is handed to
                // the callback along with both activities.
                val waypointPosition = activity.screenPointFor(waypoint)
                targetActivity.runEditorAction(
                    EditorAction.DELETE,
                    true,
                    DeleteWaypointCallback(activity, waypointPosition, targetActivity)
                )
            }
            2 -> {
                val activity = target as VideoPreviewActivity
                val errorInfo = payload as Ref.ObjectRef<*>

                // Without a dialog, only the activity-level steps below run.
                activity.exportDialog?.let {
                    it.setProgress(0)
                    // The payload is a Ref holding the message, and its element must be a String.
                    it.errorMessage = errorInfo.element as String
                    it.setState(ExportProgressDialog.State.ERROR_RECORDER)
                }

                // Controls are re-enabled and the failure flag is set before finishRecording, so
                // that call runs with recordingFailed already true.
                activity.setControlsEnabled(true)
                activity.recordingFailed = true
                activity.finishRecording()
            }
            3 -> {
                val manager = target as ElveRiaSession
                val task = payload as ElveRiaSession.Update

                // Listeners are called in iteration order on whichever thread runs this; one that
                // throws stops the rest.
                for (listener in manager.listeners) {
                    listener.onUpdate(task)
                }
            }
            4 -> {
                val entry = target as Map.Entry<*, *>
                val newState = payload as LifecycleState
                LifecycleMonitorAndroid.b(entry, newState)
            }
            else -> {
                val mapboxMap = target as MapboxMap
                val listener = payload as FrameRenderedListener
                // The removal happens only when this runnable runs, not when it is created.
                mapboxMap.removeOnRenderFrameFinishedListener(listener)
            }
        }
    }
}
