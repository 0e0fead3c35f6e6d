package app.handlers

import android.content.Intent
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import app.route.RoutePreviewDialog

/**
 * A [Function1] that delegates invocation to a target object via a kind discriminator.
 */
class ActionDispatcher(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Only kind 1 returns a result, the query's. Every other kind returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val dialog = target as InPlaceOptionsDialogFragment
                // arg must be a non-null Int, or the cast throws.
                dialog.selectedOption = arg as Int
                dialog.dismiss()
            }
            // Kind 1 is a query of Room's (obfuscated n5.q_2, b_2), which nothing built makes:
            // 1 -> {
            //     val resolver = target as q_2
            //     return resolver.g(arg as b_2)
            // }
            else -> {
                val dialog = target as RoutePreviewDialog
                // A null intent, or a dialog no longer added, means nothing is broadcast.
                val intent = arg as Intent?
                if (intent != null && dialog.isAdded) {
                    dialog.requireContext().sendBroadcast(intent)
                }
            }
        }
        return Unit
    }
}
