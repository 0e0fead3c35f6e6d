/*
 * Passes each float to MediaEditActivity.setExportProgress, and any other receiver throws
 * ClassCastException.
 */
package app.mediaedit

import io.belledex.travelboast.mediaeditor.MediaEditActivity

class PlaybackPositionSetter(private val receiver: Any) : (Float) -> Unit {
   override operator fun invoke(p1: Float) {
      (receiver as MediaEditActivity).setExportProgress(p1)
   }
}
