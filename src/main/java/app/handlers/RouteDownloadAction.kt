/*
 * Handles two callbacks according to mode: mode 0 passes window insets to MapActivity, and any
 * other mode handles a click on a saved route in RouteListFragment. A downloaded route is either
 * loaded straight into the map in append mode or shown in a preview dialog. A route that is not
 * yet downloaded is downloaded at once on Wi-Fi, or after a confirmation dialog on any other
 * network. The fragment's loadInProgress flag gates the click path so that only one action runs at
 * a time.
 */
package app.handlers

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import app.auth.NoOpClickListener
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.SavedRoute
import io.belledex.travelboast.user.RouteListFragment
import app.route.DeleteRouteAction
import app.route.DismissFlagResetListener
import app.route.OpenRouteOnMapAction
import app.route.RemoveRouteItemAction
import app.route.RouteDownloadClickListener
import route.RouteItemAction
import app.route.RoutePreviewDialog
import callenor.NetworkType

class RouteDownloadAction(
    val target: Any,
    val mode: Int
) : Function2<Any, Any, Unit> {

    override fun invoke(p1: Any, p2: Any) {
        when (mode) {
            0 -> {
                val map = target as MapActivity
                // Only p2 is used in this mode; p1 is ignored.
                val insets = p2 as WindowInsetsCompat
                map.applyWindowInsets(insets)
            }

            else -> {
                val fragment = target as RouteListFragment
                val route = p1 as SavedRoute
                val position = p2 as Int

                // Ignore clicks while a previous route action is still running
                if (!fragment.loadInProgress.compareAndSet(false, true)) return

                // downloadState.isComplete() decides between using the stored route and fetching
                // it first.
                if (route.downloadState.isComplete()) {
                    if (fragment.appendMode) {
                        val context = fragment.requireContext()
                        // When the route JSON cannot be loaded, the busy flag is cleared before
                        // returning, so the next click is accepted.
                        val routeToLoad = route.loadRouteJson() ?: run {
                            fragment.loadInProgress.set(false)
                            return
                        }
                        val existingRoute = fragment.preferencesStorage.currentFormat()
                        val fileTypes = setOf(
                            existingRoute,
                            route.metadata.format
                        )
                        // The saved format is gpx if either the current format or the route's
                        // format is gpx, and the empty string otherwise; for example, a current
                        // format of kml with a route format of gpx gives gpx.
                        val contentType = if ("gpx" in fileTypes) "gpx" else ""

                        val ps = fragment.preferencesStorage
                        ps.saveRoute(routeToLoad)
                        ps.saveFormat(contentType)
                        fragment.routeArchive.markOpened(position)

                        // The refresh happens only in the non-fullscreen layout and only when h0()
                        // returns a MapActivity; it runs both before and after the activity start.
                        if (!fragment.fullscreen) {
                            (fragment.h0() as? MapActivity)?.refreshRoute()
                        }

                        val intent = Intent(context, MapActivity::class.java)
                            .apply {
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MapActivity forward and
                            // closes the activities above it, instead of stacking a second
                            // instance.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        fragment.startActivity(intent)

                        if (!fragment.fullscreen) {
                            (fragment.h0() as? MapActivity)?.refreshRoute()
                        }
                    } else {
                        val routeId = route.routeId
                        // The preview dialog gets one callback for each action, and each callback
                        // is tied to the same fragment and list position.
                        val onOpen = OpenRouteOnMapAction(fragment, route, position)
                        val onDelete = DeleteRouteAction(fragment, position)
                        val onRemove = RemoveRouteItemAction(fragment, position)
                        val onAction = RouteItemAction(fragment, position)
                        val onDismiss = PreviewDismissAction(1, fragment)
                        val tablet = !fragment.fullscreen

                        val previewDialog = RoutePreviewDialog()
                        val bundle = Bundle()
                        bundle.putBoolean("ARG_TABLET", tablet)
                        previewDialog.arguments = bundle
                        previewDialog.routeId = routeId
                        previewDialog.onOpen = onOpen
                        previewDialog.onDelete = onDelete
                        previewDialog.onRemove = onRemove
                        previewDialog.onAction = onAction
                        previewDialog.onDismiss = onDismiss
                        previewDialog.show(fragment.t(), "Route preview tag")
                    }
                } else {
                    val context = fragment.requireContext()
                    // On Wi-Fi the download starts right away and the busy flag is cleared; on any
                    // other network type the user confirms first.
                    if (fragment.networkTypeHelper.getNetworkType() == NetworkType.WIFI) {
                        Toast.makeText(fragment.requireContext(), R.string.route_downloading_has_been_started, Toast.LENGTH_LONG).show()
                        fragment.routeArchive.download(position)
                        fragment.loadInProgress.set(false)
                    } else {
                        val dialog = RouteListFragment.RouteDialogs.createDialog(
                            context,
                            RouteListFragment.DialogType.SYNC,
                            RouteDownloadClickListener(fragment, position),
                            NoOpClickListener(),
                            null
                        )
                        // The busy flag is not cleared here; closing the dialog hands control to
                        // DismissFlagResetListener.
                        dialog.setOnDismissListener(DismissFlagResetListener(fragment))
                        dialog.show()
                    }
                }
            }
        }
    }
}
