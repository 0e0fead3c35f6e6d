/*
 * Clears the shared BooleanRef on click, so a RouteRefreshDismissListener that shares it skips its
 * own refresh when the dialog closes.
 */
package app.route

import android.content.DialogInterface
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

/**
 * Clears [flag] and refreshes the route item at [position].
 */
class RouteRefreshClickListener(
        private val flag: Ref.BooleanRef,
        private val owner: RouteListFragment,
        private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        flag.element = false
        // Only the row at position is rebound; the rest of the list is left as it is.
        owner.routeAdapter.notifyItemChanged(position)
    }
}
