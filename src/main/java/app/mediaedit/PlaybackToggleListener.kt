/*
 * Applies the cutout button's checked state to the edit activity, then refreshes the done button,
 * fit mode and preview.
 */
package app.mediaedit

import com.google.android.material.button.MaterialButton
import io.belledex.travelboast.mediaeditor.MediaEditActivity

class PlaybackToggleListener(private val activity: MediaEditActivity) : MaterialButton.OnCheckedChangeListener {
   override fun onCheckedChanged(button: MaterialButton, checked: Boolean) {
      // Acts only when the value actually changes, so a repeated event with the same value does no
      // work.
      if (checked != activity.state.cutoutOn) {
         activity.state = activity.state.copy(
            cutoutOn = checked
         )
         // A manual toggle cancels any pending initial crop.
         activity.initialCropPending = false
         activity.updateDoneButton(activity.currentState())
         if (checked) {
            activity.hideNoObjectHint()
         }
         activity.updateFitMode()
         // Video restarts its preview, while a still image re-renders with true.
         if (activity.request.isVideo) {
            activity.restartVideoPreview()
         } else {
            activity.updateImagePreview(true)
         }
      }
   }
}
