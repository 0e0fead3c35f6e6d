/*
 * Picks an action by kind: 0 clears the route editor overlay's long press and redraws it and its
 * indicator, 1 returns an array iterator, and any other value opens ":memory:" through a
 * Database.Factory.
 */
package app.callbacks

import database.Database
import io.belledex.travelboast.RouteEditorOverlayView

class OverlayRefresher(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val view = target as RouteEditorOverlayView
                view.resetLongPress()
                view.invalidate()
                view.longPressIndicatorView.invalidate()
                return Unit
            }
            1 -> {
                return (target as Array<Any?>).iterator()
            }
            else -> {
                return (target as Database.Factory).open(":memory:")
            }
        }
    }
}
