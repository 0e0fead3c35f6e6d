/*
 * Runs one of four deferred jobs chosen by mode, casting target to the type that job needs. Mode 0
 * finishes map setup on a RouteEditorMapFragment: it applies a pending route and clears the
 * pending fields, and frames the locale's country when no route with points was applied. It then
 * registers a frame-finished listener, marks the style loaded and drains the queued actions. Mode
 * 1 sets the search fragment's soft-input mode, mode 2 submits a MapState task to its executor,
 * and any other mode executes a SyncTask.
 */
package app.callbacks

import android.app.Activity
import app.hinge.getLocale
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import geo.CountryBounds
import geometry.CropRect
import io.belledex.travelboast.RouteEditorMapFragment
import io.belledex.travelboast.SearchSuggestionsFragment
import render.FrameFinishedListener
import state.MapState
import sync.SyncTask
import units.AssetReader

class DeferredActionRunnable(
    val target: Any,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val fragment = target as RouteEditorMapFragment
                val route = fragment.pendingRoute
                val list = fragment.queuedActions
                // Stays 0 for no pending route or an empty one, so both cases fall through to the
                // country framing.
                var hasPoints = 0
                if (route != null) {
                    hasPoints = if (route.points.size > 0) 1 else 0
                    fragment.setRoute(
                        route,
                        fragment.pendingBounds,
                        fragment.pendingRouteType,
                        false,
                        fragment.pendingEditable
                    )
                    fragment.pendingRoute = null
                    fragment.pendingBounds = null
                    // pendingPushUndo is one-shot: when it is set, the undo history is cleared and
                    // the flag is reset.
                    if (fragment.pendingPushUndo) {
                        fragment.undoRedoManager.clearHistory()
                        fragment.pendingPushUndo = false
                    }
                    fragment.pendingEditable = false
                }
                // Without a route to show, frame the country of the device locale
                if (hasPoints == 0) {
                    val context = fragment.context
                    val countryRect: CropRect? = if (context != null) {
                        val configuration = context.resources.configuration
                        val country = configuration.getLocale().country
                        CountryBounds.find(country, AssetReader.readText("data/country_bounds.json"))
                    } else {
                        null
                    }
                    if (countryRect != null) {
                        val west = countryRect.x
                        val south = countryRect.y
                        // The rectangle's origin is its south-west corner, so east = x + width and
                        // north = y + height; e.g. x 5 and width 10 give east 15.
                        val east = countryRect.width + west
                        val north = countryRect.height + south
                        val bounds = CoordinateBounds(
                            Point.fromLngLat(
                                west,
                                south
                            ), Point.fromLngLat(east, north)
                        )
                        val mapboxMapDeprecated = fragment.mapView.getMapboxMapDeprecated()
                        mapboxMapDeprecated.setCamera(
                            mapboxMapDeprecated.cameraForCoordinateBounds(bounds)
                        )
                    }
                }
                fragment.mapView.getMapboxMapDeprecated().addOnRenderFrameFinishedListener(FrameFinishedListener(fragment))
                fragment.styleLoaded = true
                // Run the actions queued while the map was not ready
                val actions = list.toList()
                list.clear()
                for (action in actions) {
                    action.invoke()
                }
            }

            1 -> {
                val activity: Activity? = (target as SearchSuggestionsFragment).activity
                // 16 is SOFT_INPUT_ADJUST_RESIZE; a detached fragment or a missing window makes
                // this a no-op.
                activity?.window?.setSoftInputMode(16)
            }

            2 -> {
                val state = target as MapState
                state.executor.submit(state.task)
            }

            else -> (target as SyncTask).execute()
        }
    }
}
