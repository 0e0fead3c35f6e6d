/*
 * Routes a view click to one of five handlers chosen by kind, casting target to the type that kind
 * expects. A mismatched target throws ClassCastException when clicked, not when the listener is
 * built. Kinds 0 to 3 each make a single call on their target, and any other kind runs a one-shot
 * sequence guarded by a flag.
 */
package app.handlers

import android.content.Intent
import android.view.View
import com.mapbox.search.ui.view.common.MapboxSdkUiErrorView
import io.belledex.travelboast.ChangeMapActivity
import io.belledex.travelboast.ColorPickerDialogFragment
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.user.RoutePreviewAdapter
import yh.g_2

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as ColorPickerDialogFragment).r0(false, false)
            1 -> {
                target as VideoPreviewActivity
                val intent = Intent(target, ChangeMapActivity::class.java)
                // Starts ChangeMapActivity through the activity's launcher with no launch options.
                target.changeMapLauncher.launch(intent, null)
            }
            2 -> {
                target as MapboxSdkUiErrorView
                // A null callback makes the click do nothing.
                target.a?.invoke()
            }
            3 -> {
                target as RoutePreviewAdapter
                target.dateFormatter?.invoke()
            }
            else -> {
                target as g_2
                // Because y is set before e() is called, a repeat click skips the whole block.
                if (!target.y) {
                    target.y = true
                    target.e()
                    val indoorState = target.z
                    if (indoorState != null) {
                        // Clears the selected floor in both the map and the selector view.
                        indoorState.w = null
                        indoorState.c.selectFloor(null)
                        indoorState.b.b(null, indoorState.f)
                    }
                }
            }
        }
    }
}
