package app.route

import android.content.DialogInterface
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

/**
 * Refreshes the route item at [position] on dismissal while [flag] is set.
 */
class RouteRefreshDismissListener(
        private val flag: Ref.BooleanRef,
        private val owner: RouteListFragment,
        private val position: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        // Skipped once a click listener sharing the flag has cleared it, so the item is refreshed
        // only once.
        if (flag.element) {
            owner.routeAdapter.notifyItemChanged(position)
        }
    }
}
