package app.handlers

import android.graphics.Bitmap
import android.net.Uri
import app.mediaedit.export.MediaEditResult
import com.mapbox.maps.MapboxStyleManager
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import java.io.File

/**
 * Callback with two captured values: adds an image to a map style, or turns the
 * measured duration of an exported file into a result for the media editor.
 */
class MixedCallback(val kind: Int, val first: Any, val second: Any) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        // Kind 0 adds a style image; any other kind handles a finished export.
        when (kind) {
            0 -> {
                val imageName = first as String
        val bitmap = second as Bitmap
        (input as MapboxStyleManager).addImage(imageName, bitmap)
        Unit
            }
            else -> {
                val callback = first as ChangeMapCallback
        val file = second as File
        @Suppress("UNCHECKED_CAST")
        val result = (input as Result<Double>).map { MediaEditResult(Uri.fromFile(file), null, it) }
        val activity = callback.target as MediaEditActivity
        // The job is cleared before the result is reported.
        activity.exportJob = null
        activity.onExportFinished(result)
    }
        }
    }
}
