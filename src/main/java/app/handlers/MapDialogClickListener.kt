/*
 * Handles a dialog button according to mode: mode 0 stops the MapActivity tutorial unless the
 * editor step is DISABLED; any other mode looks up the telemetry link string through controller.a,
 * hands it to controller.b and cancels the dialog.
 */
package app.handlers

import android.content.DialogInterface
import com.mapbox.maps.R
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.MapActivity

class MapDialogClickListener(val owner: Any, val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val activity = owner as MapActivity
                if (activity.editorStep != EditorStep.DISABLED) {
                    activity.stopTutorial()
                }
            }
            else -> {
                val controller = owner as qh.f_2
                val link = controller.a.resources.getString(R.string.mapbox_telemetryLink)
                controller.b(link)
                dialog.cancel()
            }
        }
    }
}
