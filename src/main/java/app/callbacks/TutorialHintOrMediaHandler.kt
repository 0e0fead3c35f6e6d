/*
 * Function whose work depends on kind: kind 0 places a tutorial hint text view, and any other kind
 * turns an export result into a media edit result and hands it to the editor activity.
 */
package app.callbacks

import android.net.Uri
import android.widget.TextView
import app.geo.MercatorCoordinate
import app.mediaedit.MediaEditResult
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.io.File

class TutorialHintOrMediaHandler(
    val kind: Int,
    val target: Any?,
    val payload: Any,
) : (Any?) -> Unit {
    override fun invoke(widget: Any?) {
        when (kind) {
            0 -> {
                val hintCenter = target as MercatorCoordinate?
                val activity   = payload as MapActivity
                val hintTextView = widget as TextView
                // The hint goes 120 dp above the hint centre's y when there is a centre, otherwise
                // at 150 dp.
                MapLayoutHelper.positionHintView(
                    activity,
                    hintTextView,
                    if (hintCenter != null) {
                        (hintCenter.y - MapLayoutHelper.dpToPx(120, activity)).toFloat()
                    } else {
                        MapLayoutHelper.dpToPx(150, activity).toFloat()
                    },
                )
            }
            else -> {
                val holder  = target as MediaEditHolder
                val inputFile = payload as File
                // A failed Result stays failed, and a success value becomes a MediaEditResult
                // pointing at the input file.
                @Suppress("UNCHECKED_CAST")
                val exportJob = (widget as Result<Double>).map { value ->
                    MediaEditResult(Uri.fromFile(inputFile), null, value)
                }
                val editorActivity = holder.activity as MediaEditActivity
                // The pending export is cleared before the result is handed over.
                editorActivity.pendingExport = null
                editorActivity.onExportResult(exportJob)
            }
        }
    }
}
