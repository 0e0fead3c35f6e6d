/*
 * Runs the list adapter's item action for the stored position when the dialog button is pressed,
 * clearing the shared confirmed flag first so ResetItemDismissListener, given the same ref, does
 * not run it again.
 */
package app.route.listeners

import android.content.DialogInterface
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

internal class ResetItemClickListener(private val confirmed: Ref.BooleanRef,
                                      private val fragment: RouteListFragment,
                                      private val position: Int)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, option: Int) {
        confirmed.element = false
        fragment.routeAdapter.onItemAction(position)
    }

}
