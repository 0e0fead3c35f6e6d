/*
 * Handles a chosen file by creating a new ImportGpxDialog and importing the URI, unless the
 * activity reports the import as blocked for that dialog.
 */
package app.callbacks

import app.tracks.FileSelection
import io.belledex.travelboast.ImportGpxDialog
import io.belledex.travelboast.MapActivity

class FileResultHandler(val activity: MapActivity) : Function1<FileSelection.FileResult, Unit> {

    override fun invoke(fileResult: FileSelection.FileResult) {
        val dialog = ImportGpxDialog()
        val uri = fileResult.uri
        if (!activity.isImportBlocked(dialog)) {
            activity.importFile(uri, dialog)
        }
    }
}
