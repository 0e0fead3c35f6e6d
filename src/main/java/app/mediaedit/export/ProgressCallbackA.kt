/*
 * Forwards each export progress value to the activity's setExportProgress.
 */
package app.mediaedit.export

import io.belledex.travelboast.mediaeditor.MediaEditActivity

internal class ProgressCallbackA(private val receiver: MediaEditActivity) : Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        receiver.setExportProgress(p1)
    }
}
