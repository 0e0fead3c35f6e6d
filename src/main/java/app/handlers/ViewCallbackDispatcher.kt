/*
 * Dispatches on mode. Mode 0 positions a tutorial hint by a text view, and mode 1 starts
 * VideoRewardCoroutine for a chosen media item. Mode 2 rebuilds one query parameter as an
 * ampersand-joined string. Other modes set the enabled state of the player's current selection.
 */
package app.handlers

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.gpx.PlayerController
import app.media.LocalMedia
import app.net.QueryValueFormatter
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

class ViewCallbackDispatcher(val target: Any?, val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val activity = target as MapActivity
                val view = input as TextView
                TutorialHints.positionHint(activity, view, TutorialHints.dpToPx(-10, activity))
                return Unit
            }
            1 -> {
                val activity = target as VideoPreviewActivity
                val media = input as LocalMedia?
                if (media != null) {
                    // A null media does nothing; lifecycleScope cancels the coroutine when the
                    // activity is destroyed.
                    activity.lifecycleScope.launch(block = VideoRewardCoroutine(activity, null))
                }
                return Unit
            }
            2 -> {
                val url = target as HttpUrl
                val name = input as String
                // A name that appears without a value, as in ?a=1&a, yields null; this is mapped
                // to an empty string, so values become ["1", ""].
                val values = url.queryParameterValues(name).map { value -> value ?: "" }
                return (dn.u_2.N(values) as Iterable<*>).joinToString("&", transform = QueryValueFormatter(name, 0))
            }
            else -> {
                val controller = target as PlayerController
                val enabled = input as Boolean
                val selection = controller.currentSelection()
                // With no current selection the toggle is ignored.
                if (selection != null) {
                    controller.updateSelection(selection, enabled, false)
                }
                return Unit
            }
        }
    }
}
