/*
 * Handles one result value for the map activity, with kind choosing how: 0 refreshes the controls,
 * 1 acts on a route download outcome, and any other kind shows a tutorial hint anchored at the
 * given TextView. It returns Unit in every case, so it fits a (Any?) -> Any? callback slot.
 */
package app.handlers

import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import io.belledex.travelboast.MapActivity
import fenberix.RouteDownload

class ResultHandler(
    val activity: MapActivity,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val searchEnabled = value as Boolean
                activity.refreshControls()
            }
            1 -> {
                val result = value as RouteDownload.Result
                when (result) {
                    is RouteDownload.Success -> {
                        // On success the route is stored and the draft is emptied, then the map
                        // activity is restarted with the load flag. FLAG_ACTIVITY_CLEAR_TOP brings
                        // an existing instance forward and finishes any activities above it.
                        activity.preferencesStorage.saveRoute(result.value)
                        activity.preferencesStorage.saveRouteDraft("")
                        val intent = Intent(activity, MapActivity::class.java)
                        intent.putExtra("io.belledex.travelboast.EXTRA_LOAD_ROUTE", true)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        activity.startActivity(intent)
                    }
                    is RouteDownload.Failure -> {
                        Toast.makeText(
                            activity,
                            "Error: ${result.error}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            else -> {
                val textView = value as TextView
                TutorialHints.showHint(activity, textView, TutorialHints.dpToPx(250, activity))
            }
        }
        return Unit
    }
}
