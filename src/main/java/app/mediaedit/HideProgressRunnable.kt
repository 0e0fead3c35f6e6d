/*
 * Hides the time text when run, using 4 (View.INVISIBLE) so it keeps its layout space.
 */
package app.mediaedit

import io.belledex.travelboast.mediaeditor.MediaEditActivity

class HideProgressRunnable(private val activity: MediaEditActivity) : Runnable {
   override fun run() {
      activity.binding.timeText.setVisibility(4)
   }
}
