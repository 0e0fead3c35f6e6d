/*
 * Runs one refresh by kind: 0 prepares search and reruns it with the search view's current query,
 * and 1 refreshes and redraws the route editor overlay and its long-press indicator. Any other
 * value returns a new ActivityDelegate for the snapshotter's fragment instead of Unit.
 */
package app.handlers

import app.media.MapSnapshotter
import io.belledex.travelboast.ActivityDelegate
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

class OverlayRefreshAction(val target: Any, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return if (kind == 0) {

            (target as MapActivity).run {
                prepareSearch()
                with(binding) {
                    val abc = searchView.query
                    performSearch(abc.toString())
                }
            }
            Unit
        } else if (kind == 1) {

            (target as RouteEditorOverlayView).run {
                refresh()
                invalidate()
                val indicator = longPressIndicatorView
                indicator.invalidate()
            }
            Unit
        } else {
            ActivityDelegate((target as MapSnapshotter).fragment!!)
        }
    }
}
