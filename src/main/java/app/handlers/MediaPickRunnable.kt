/*
 * Handles the avatar at the current editor's target position, using slot 0 when there is no
 * editor. An empty stored path starts a new pick. Otherwise the stored item opens in the editor.
 * liftSubject only decides which pick mode is set beforehand.
 */
package app.handlers

import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.mediaeditor.MediaEditState
import mediapicker.MediaKind

/** Starts picking avatar media, or opens the existing avatar media for editing. */
class MediaPickRunnable(
    val activity: PointSettingActivity,
    val liftSubject: Boolean,
) : Runnable {
    override fun run() {
        val mediaPickType = if (liftSubject) {
            PointSettingActivity.PickMode.AVATAR_PHOTO_LIFT_SUBJECT
        } else {
            PointSettingActivity.PickMode.AVATAR_PHOTO
        }
        val itemId = activity.avatarPaths[activity.currentEditor()?.targetPosition ?: 0]
        if (itemId.isEmpty()) {
            activity.setPickMode(mediaPickType)
            activity.mediaPicker.pickNew()
        } else {
            activity.setPickMode(mediaPickType)
            val picker = activity.mediaPicker
            // Each open gets a new, empty edit state.
            val editState = MediaEditState()
            // Skips the request while another one is in progress.
            if (!picker.isBusy) {
                picker.isBusy = true
                picker.openEditor(itemId, MediaKind.AVATAR, editState, false)
            }
        }
    }
}
