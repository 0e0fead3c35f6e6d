/*
 * Dialog button handler that clears the route editor overlay and dismisses the dialog. When built
 * with resetDelay true, it also focuses the FROM location input and sets the delay manager's
 * counter to zero.
 */
package app.handlers

import android.content.DialogInterface
import io.belledex.travelboast.MapActivity

class RouteResetClickListener(
    private val activity: MapActivity,
    private val resetDelay: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface, p1: Int) {
        with(activity) {
            requireEditorFragment().routeEditorOverlayView.clear()
            p0.dismiss()
            if (resetDelay) {
                focusLocationInput(MapActivity.LocationInput.FROM)
                delayManager.counter = 0
            }
        }
    }
}
