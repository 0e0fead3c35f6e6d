/*
 * Removes the route at the confirmed position, first clearing the shared flag so that dismiss
 * listeners checking it do not refresh the row being removed.
 */
package app.route

import android.content.DialogInterface
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

/**
 * Listener for route removal confirmation.
 */
class RouteRemoveClickListener(
        private val flag: Ref.BooleanRef,
        private val owner: RouteListFragment,
        private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        flag.element = false
        owner.routeAdapter.removeItem(position)
    }
}
