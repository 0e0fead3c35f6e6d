package app.handlers

import android.content.Intent
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import n5.b_2
import n5.q_2
import app.route.RoutePreviewDialog

/**
 * A [Function1] that delegates invocation to a target object via a kind discriminator.
 */
class ActionDispatcher(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Only kind 1 returns a result, g's. Every other kind returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val dialog = target as InPlaceOptionsDialogFragment
                // arg must be a non-null Int, or the cast throws.
                dialog.selectedIndex = arg as Int
                dialog.r0(false, false)
            }
            1 -> {
                val resolver = target as q_2
                return resolver.g(arg as b_2)
            }
            else -> {
                val dialog = target as RoutePreviewDialog
                // A null intent, or F() returning false, means nothing is broadcast.
                val intent = arg as Intent?
                if (intent != null && dialog.F()) {
                    dialog.h0().sendBroadcast(intent)
                }
            }
        }
        return Unit
    }
}
