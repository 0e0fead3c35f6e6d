/*
 * Click handler whose mode selects both the target type and the action: going back, opening a
 * route file picker, forwarding the click, calling r0 on a preview dialog, or scrolling a stepper
 * back one step.
 */
package app.handlers

import android.content.Intent
import android.view.View
import app.route.RoutePreviewDialog
import app.widget.ScrollStepper
import io.belledex.travelboast.ChangeMapActivity
import io.belledex.travelboast.MapActivity

class MultiActionClickListener(val target: Any?, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (target as ChangeMapActivity).onBackPressed()
            1 -> {
                val activity = target as MapActivity
                activity.onImportRequested()
                val picker = activity.filePicker
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The wildcard type lets EXTRA_MIME_TYPES narrow the picker to the listed GPX and
                // XML types; the result comes back with request code 702.
                intent.type = "*/*"
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("application/gpx+xml", "application/octet-stream", "application/xml", "text/xml")
                )
                picker.activity.startActivityForResult(intent, 702)
            }
            2 -> (target as ViewClickAction).invoke(v)
            3 -> (target as RoutePreviewDialog).r0(false, false)
            else -> {
                val stepper = target as ScrollStepper
                val container = stepper.container
                val scrollY = container.scrollY
                // The new offset is scrollY minus stepSize: scrollY 300 and stepSize 120 give 180.
                container.scrollToOffset(-1 * stepper.stepSize + scrollY)
            }
        }
    }
}
