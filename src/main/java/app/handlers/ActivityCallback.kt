/*
 * Hands one result value to one of three screens chosen by kind: a purchase outcome to
 * SubscribeDialog, a media pick to the segmentation debug activity, or a time in milliseconds to
 * the media editor's trimmer. Each branch casts both target and result and returns Unit.
 */
package app.handlers

import android.widget.Toast
import app.media.MediaPicker
import io.belledex.travelboast.SubscribeDialog
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity

class ActivityCallback(
    val target: Any,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        when (kind) {
            0 -> {
                val subscribeDialog = target as SubscribeDialog
                val success = result as Boolean
                // Only a successful purchase locks both rows and the purchase buttons; a false
                // result leaves them as they are.
                if (success) {
                    subscribeDialog.binding.leftRow.isEnabled = false
                    subscribeDialog.binding.rightRow.isEnabled = false
                    subscribeDialog.updatePurchaseButtons(false, false)
                }
                return Unit
            }
            1 -> {
                val activity = target as VideoSubjectSegDebugActivity
                val pr = result as MediaPicker.PickResult
                // A positive duration marks the pick as a video; a pick with duration 0.0 is
                // rejected with a toast.
                if (pr.duration > 0.0) {
                    activity.selectedVideoUri = pr.uri
                    activity.startProcessing()
                } else {
                    Toast.makeText(activity, "Pick a video, not an image", Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            else -> {
                val mediaEditActivity = target as MediaEditActivity
                val timeMs = result as Long
                mediaEditActivity.binding.trimmer.setPlayheadMs(timeMs)
                return Unit
            }
        }
    }
}
