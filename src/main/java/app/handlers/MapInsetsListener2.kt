/*
 * Recomputes the map's attribution margins from the window insets each time the four-argument
 * inset callback fires.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.MapFragment

class MapInsetsListener2(
    val activity: MapActivity
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    fun applyInsets(view: Any?, windowInsets: Any?, initialPadding: Any?, initialMargin: Any?): Unit {
        val view2 = view as View
        val windowInsets2 = windowInsets as z1.v0_2
        val initialPadding2 = initialPadding as o1.b_2
        val initialMargin2 = initialMargin as o1.b_2
        val fVar = MapFragment.AttributionMargins(windowInsets2.a.f(7).d.toFloat(), 13)
        val mapActivity = activity
        // The margins are stored on the fragment first and then applied, so the stored field and
        // the applied margins hold the same value.
        mapActivity.mapFragment().attributionMargins = fVar
        mapActivity.mapFragment().applyAttributionMargins(fVar)
    }

    override fun invoke(p11: Any?, p22: Any?, p33: Any?, p44: Any?): Any? {
        return applyInsets(p11, p22, p33, p44)
    }
}
