/*
 * Reads a route from a content URI into a freshly prepared import workspace, then updates the
 * progress dialog and posts a follow-up to the activity's UI thread. Rendering is configured
 * through static RenderSettings fields, which must be set before RouteReader runs. An interrupt
 * ends the task silently, and any other exception posts ImportFailedAction to the UI thread.
 */
package app.handlers

import android.net.Uri
import imaging.RenderSettings
import io.belledex.travelboast.ImportProgressDialog
import io.belledex.travelboast.MapActivity
import fenberix.ImportWorkspace
import fenberix.RouteReader

/**
 * Imports a route from a content URI in the background, then dismisses the
 * progress dialog; on failure the error action runs on the UI thread.
 */
class ImportUriTask(
    private val owner: MapActivity,
    private val uri: Uri,
    private val openTagCloseTagHtmlByteIterator: ImportProgressDialog
) : () -> Unit {
    override operator fun invoke() {
        val context = owner
        val containedValue: Uri = uri
        val openTagCloseTagHtmlByteIterator = this.openTagCloseTagHtmlByteIterator

        try {
            val cr = context.contentResolver
            // If the resolver returns a null stream, the task ends with no error reported and no
            // dialog update.
            val inputStream = cr.openInputStream(containedValue) ?: return

            // The use block closes the stream whether the read succeeds or throws.
            inputStream.use { inputStream ->
                val sessionTokenManager = ImportWorkspace(context)
                // The workspace directory is passed to on.h_2.k and then created with mkdirs
                // before any route data is read.
                on.h_2.k(sessionTokenManager.directory)
                sessionTokenManager.directory.mkdirs()

                RenderSettings.context = context.baseContext

                // Each import gets a new name from OutputNames.create, which is stored statically
                // for the render step.
                val outputName = OutputNames.create()
                RenderSettings.outputName = outputName
                val options = RenderSettings.Options(
                    300,
                    true,
                    -65536,
                    RenderSettings.DrawMode.DRAW_START_END
                )
                // The dialog call and the UI post below run only if read returns without throwing.
                RouteReader.read(inputStream, ImportedRouteHandler(options, sessionTokenManager))

                openTagCloseTagHtmlByteIterator.r0(false, false)
                context.runOnUiThread(androidx.activity.e_2(context, 1))
            }
        } catch (e: InterruptedException) {
            // Interrupted: stop without reporting an error.
        } catch (e: Exception) {
            context.runOnUiThread(ImportFailedAction(openTagCloseTagHtmlByteIterator, 0))
        }
    }
}
