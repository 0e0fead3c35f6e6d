/*
 * When posted, runs one of four actions on target, chosen by kind; target must match the type that
 * kind casts to, or run throws ClassCastException.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity

/**
 * A [Runnable] that delegates invocation to a target object via a kind discriminator.
 */
class RunnableDispatcher(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MapActivity
                activity.routeHandler.provideAction().invoke(activity)
            }
            1 -> {
                val activity = target as VideoPreviewActivity
                // The flag is set before reloadPreview runs, so it is already true during the
                // reload.
                activity.pendingReload = true
                activity.reloadPreview()
            }
            2 -> {
                val binding = (target as MediaEditActivity).binding
                // INVISIBLE hides the text but keeps its layout space, so surrounding views do not
                // shift.
                binding.timeText.visibility = View.INVISIBLE
            }
            else -> (target as rf.c_2).b()
        }
    }
}
