/*
 * Starts avatar picking or editing on the point-setting screen for the current page. subjectMode
 * only chooses which of the two avatar pick modes is set.
 */
package app.callbacks

import app.media2.MediaKind
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.mediaeditor.EditState

// Picks a new avatar when the current page has none, otherwise edits the existing one.
class PickMediaRunnable(private val activity: PointSettingActivity, private val subjectMode: Boolean) : Runnable {
    override fun run() {
        val mode = if (subjectMode) PointSettingActivity.PickMode.AVATAR_PHOTO_LIFT_SUBJECT else PointSettingActivity.PickMode.AVATAR_PHOTO
        // When there is no current page, the avatar path of page 0 is used.
        val avatarPath = activity.avatarPaths[activity.currentPage()?.pageIndex ?: 0]
        if (avatarPath.length == 0) {
            activity.setPickMode(mode)
            val mediaPicker2 = activity.mediaPicker
            mediaPicker2.pickMedia()
        } else {
            activity.setPickMode(mode)
            val mediaPicker = activity.mediaPicker
            val kind = MediaKind.AVATAR
            val editState = EditState()
            // isBusy is checked and then set before editMedia, so a second edit is skipped while
            // one is marked busy. The pick mode above still changes even when the edit is skipped.
            if (mediaPicker.isBusy) {
                return
            }
            mediaPicker.isBusy = true
            mediaPicker.editMedia(avatarPath, kind, editState, false)
        }
    }
}
