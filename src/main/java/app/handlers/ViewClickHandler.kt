/*
 * Handles a click according to actionId: 0 cycles the video border setting, 1 starts the debug
 * segmentation run, and any other id runs a pending action.
 */
package app.handlers

import actions.PendingAction
import android.view.View
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
import util.ViewUtils

class ViewClickHandler(
    val target: Any?,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                val activity = target as io.belledex.travelboast.VideoPreviewActivity
                val current = io.belledex.travelboast.VideoPreviewActivity.Settings.border
                val values = io.belledex.travelboast.VideoPreviewActivity.Border.values()
                // Adding one to the ordinal and taking it modulo the count wraps the last border
                // back to the first; with three values, index 2 goes to 0.
                val next = values[(current.ordinal + 1) % values.size]
                io.belledex.travelboast.VideoPreviewActivity.Settings.border = next

                // The new ordinal is persisted with apply, which writes asynchronously, so the
                // choice survives restarts.
                activity.preferencesStorage.preferences.edit().putInt("VIDEO_PARAMETER_BORDER", next.ordinal).apply()

                activity.controls?.let {
                    ViewUtils.bindValue(it.borderButton, next.iconRes())
                }

                // The renderer is told only when it has a border effect, and the update is queued
                // through its queueEvent instead of being applied during the click.
                val value = io.belledex.travelboast.VideoPreviewActivity.Settings.border != io.belledex.travelboast.VideoPreviewActivity.Border.DISABLED
                val nextItem = io.belledex.travelboast.VideoPreviewActivity.Settings.borderStyle()
                val texture = activity.renderer()?.borderEffect
                if (texture != null) {
                    activity.renderer()?.queueEvent(BorderUpdateTask(texture, value, nextItem))
                }
            }
            1 -> {
                val activity = target as io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
                activity.runSegmentation()
            }
            else -> {
                (target as PendingAction).run()
            }
        }
    }
}
