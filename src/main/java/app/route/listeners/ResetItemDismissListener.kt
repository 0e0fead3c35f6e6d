/*
 * When the dialog is dismissed, runs the list adapter's item action for the stored position only
 * while the shared confirmed flag is still set; the click listeners here clear it when they act.
 */
package app.route.listeners

import android.content.DialogInterface
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

internal class ResetItemDismissListener(private val confirmed: Ref.BooleanRef,
                                        private val fragment: RouteListFragment,
                                        private val position: Int)
    : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!confirmed.element) return
        fragment.routeAdapter.onItemAction(position)
    }
}
