/*
 * Hides the map activity's inner layout and overlay divider, and clears any animation left on the
 * inner layout.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity

class HideBindingViewsAction( private val mapActivity: MapActivity ) : Function0<Unit> {
    override fun invoke() { mapActivity.binding.let { currentBinding ->
        currentBinding.innerLayout.visibility = View.GONE
        currentBinding.innerLayout.clearAnimation()
        currentBinding.overlayDivider.visibility = View.GONE
} } }
