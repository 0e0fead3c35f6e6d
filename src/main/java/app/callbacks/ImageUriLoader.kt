package app.callbacks

import android.net.Uri
import io.belledex.travelboast.ImportGpxDialog
import io.belledex.travelboast.MapActivity
import media.TrackRenderer
import tracks.GpxParser
import tracks.TrackFolder

class ImageUriLoader(
    val activity: MapActivity,
    val uri: Uri,
    val fragment: ImportGpxDialog,
) : Function0<Unit> {
    override fun invoke() {
        try {
            // A null stream skips the import silently; use closes the stream even when parsing
            // throws.
            activity.contentResolver.openInputStream(uri)?.use { input ->
                val trackFolder = TrackFolder(activity)
                val path = trackFolder.dir
                // Start from an empty track folder
                path.deleteRecursively()
                path.mkdirs()
                // TrackRenderer is configured through shared fields, so these must be set before
                // GpxParser.parse runs.
                TrackRenderer.context = activity.baseContext
                TrackRenderer.fileName = FileNames.generate()
                val options = TrackRenderer.Options(300, true, -65536, TrackRenderer.DrawMode.DRAW_START_END)
                GpxParser.parse(input, TrackImportCallback(options, trackFolder))
                fragment.dismiss()
                activity.runOnUiThread(com.mapbox.maps.renderer.i(activity, 2))
            }
        } catch (e: InterruptedException) {
            // An interrupted import is dropped without notice
        } catch (e: Exception) {
            // Any failure other than interruption is reported on the UI thread, and the dialog is
            // then not dismissed here.
            activity.runOnUiThread(com.mapbox.maps.renderer.j_2(fragment, 1))
        }
    }
}
