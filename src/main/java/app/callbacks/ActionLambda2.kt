/*
 * Dispatches on an integer action code fixed at construction. Code 0 treats the argument as a
 * MapActivity and switches it into point-deletion editing: it hides the toolbar and edit controls,
 * shows a tutorial hint and posts follow-up work to the map view. Any other code casts the
 * argument to String and returns the result of nl.c_2.a_2.b.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

class ActionLambda2(private val action: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (action) {

            0 -> {
                // The cast throws ClassCastException for any other argument type, and Unit is
                // returned so that callers typed to Any? still receive a value.
                val activity = value as MapActivity
                activity.setToolbarVisible(false, false)
                activity.setEditButtonsEnabled(false, false, false, false, false)
                activity.editModeEnabled = false
                activity.setAddButtonVisible(false)
                activity.setUndoButtonVisible(false)
                activity.setDoneButtonVisible(false)
                activity.setEditorMode(RouteEditorOverlayView.PointType.DELETE_POINT)
                activity.showTutorialHint(R.string.tutorial_hint_delete_point, onClick = TutorialHintOrFrameHandler(activity, 0))
                val mapFragment = activity.mapFragment()
                val postAction = com.mapbox.common.g_2(2, activity, activity)
                val mapView = mapFragment.mapView
                // Posting runs the runnable later from the view's message queue, after all of the
                // editor state above has been set.
                mapView.post(postAction)
                return Unit
            }

            else -> {
                val text = value as String
                return nl.c_2.a_2.b(text)
            }

        }
    }
}
