/*
 * Clears the route in the map's route editor overlay and dismisses the dialog. When fromStart is
 * set, it also selects the FROM target and resets the delay manager's counter.
 */
package app.callbacks

import android.content.DialogInterface
import io.belledex.travelboast.MapActivity

class ClearRouteDialogListener(
	val activity: MapActivity,
	val fromStart: Boolean
) : DialogInterface.OnClickListener {
	override fun onClick(di: DialogInterface, which: Int) {
		activity.mapFragment().routeEditorOverlayView.clearRoute()
		di.dismiss()
		if (fromStart) {
			activity.selectTarget(MapActivity.TargetType.FROM)
			activity.delayManager.counter = 0
		}
	}
}
