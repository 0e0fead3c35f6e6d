/*
 * Imports a GPX stream read from a content URI into a freshly emptied track folder. It then
 * dismisses the import dialog and has the activity show the imported tracks on the UI thread. An
 * interrupted import ends silently, while any other exception switches the dialog to its ERROR
 * state on the UI thread.
 */
package app.callbacks

import android.net.Uri
import app.gpx.GpxImporter
import app.gpx.TrackStore
import app.handlers.CandidatePair
import app.media.MediaSource
import io.belledex.travelboast.ImportGpxDialog
import io.belledex.travelboast.MapActivity

class ImageUriLoader(
    val activity: MapActivity,
    val uri: Uri,
    val fragment: ImportGpxDialog,
) : Function0<Unit> {
    override fun invoke() {
        try {
            // If the resolver returns a null stream, nothing runs and the dialog stays open; use
            // closes the stream even when the import throws.
            activity.contentResolver.openInputStream(uri)?.use { input ->
                val trackFolder = TrackStore(activity)
                val path = trackFolder.folder
                // Start from an empty track folder
                path.deleteRecursively()
                path.mkdirs()
                // Thumbnails 300 px wide, red, with the start and end marked.
                val options = MediaSource.Entry(300, true, -65536, MediaSource.DrawMode.DRAW_START_END)
                GpxImporter.importStream(input, CandidatePair(options, trackFolder))
                fragment.dismiss()
                activity.runOnUiThread(activity::showImportedTracks)
            }
        } catch (e: InterruptedException) {
            // An interrupted import is dropped without notice
        } catch (e: Exception) {
            activity.runOnUiThread { fragment.setState(ImportGpxDialog.DialogState.ERROR) }
        }
    }
}
