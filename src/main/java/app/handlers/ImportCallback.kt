/*
 * Handles the results of two asynchronous steps, chosen by mode. For the map screen, a route
 * import result goes to a UI-thread handler along with a progress dialog. For the media editor,
 * the editor is relaunched with a newly picked file.
 */
package app.handlers

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.base.BaseActivity
import app.media.MediaEditorUtils
import app.mediaedit.export.PickProfile
import app.fenberix.RouteImporter
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.mediaeditor.MediaEditContract

class ImportCallback(val activity: BaseActivity, val extra: Any?, val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val mapActivity = activity as MapActivity
                val progressDialog = extra as androidx.appcompat.app.b_2
                val result = input as RouteImporter.ImportResult
                // runOnUiThread runs the handler at once when already on the UI thread and posts
                // it there otherwise, so its view work never runs on the caller's thread.
                mapActivity.runOnUiThread(RouteLinkResultHandler(result, mapActivity, progressDialog))
                return Unit
            }
            else -> {
                val editActivity = activity as MediaEditActivity
                val profile = extra as PickProfile
                val uri = input as Uri
                val isVideo = MediaEditorUtils.detectIsVideo(editActivity, uri)
                // On a null result nothing is started and the current editor stays open.
                if (isVideo != null) {
                    val intent = MediaEditContract().createIntent(
                        editActivity,
                        MediaEditorUtils.buildEditRequest(profile, uri, isVideo)
                    )
                    // FORWARD_RESULT passes the new editor's result to whoever started this one,
                    // which matters because this one finishes right after; the read grant applies
                    // to the URI set as clipData below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.clipData = ClipData.newRawUri(null, uri)
                    editActivity.startActivity(intent)
                    editActivity.finish()
                }
                return Unit
            }
        }
    }
}
