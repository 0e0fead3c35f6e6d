/*
 * A callback that, when built with canToggle false, flips the activity's top bar between visible
 * and gone on each call; otherwise calls do nothing.
 */
package app.route.listeners

import android.view.View
import io.belledex.travelboast.user.RouteMediaViewerActivity

class TopBarToggle(private val canToggle: Boolean, private val activity: RouteMediaViewerActivity) : () -> Unit {

    override fun invoke() {
        if (!canToggle) {
            val topBar = activity.binding.topBar
            topBar.visibility =
                if (activity.binding.topBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
