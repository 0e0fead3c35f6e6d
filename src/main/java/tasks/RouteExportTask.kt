package tasks

import android.app.Dialog
import app.route2.Route
import io.belledex.travelboast.RouteEditorContract

/**
 * Saves route under name into the archive as a new saved route of type routeType ("" or "gpx"),
 * then dismisses the progress dialog, whose dismissal tells the save's listeners. mode 1 copies the
 * route's photos into the saved route.
 */
class RouteExportTask(
    private val archive: RouteEditorContract,
    private val name: String,
    private val route: Route,
    private val routeType: String?,
    private val progressDialog: Dialog,
    private val mode: Int,
) : Runnable {
    override fun run() {
        try {
            archive.bindRoute(name, route, routeType ?: "", mode == 1)
        } finally {
            progressDialog.dismiss()
        }
    }
}
