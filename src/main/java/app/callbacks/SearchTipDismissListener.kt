/*
 * When a dialog is dismissed, tells the map activity it closed and, if the shared flag is set,
 * closes search and shows the search tip.
 */
package app.callbacks

import android.content.DialogInterface
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class SearchTipDismissListener(
    val activity: MapActivity,
    val showTip: Ref.BooleanRef
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.onDialogClosed()

        // The flag is read at dismiss time, so changes made while the dialog was open count.
        if (showTip.element) {
            activity.closeSearch()
            val fragment = SearchTipDialogFragment()
            val manager = activity.supportFragmentManager
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // at the cost that the tip may not come back on restore.
            manager.beginTransaction()
                .add(fragment, "Search Tip")
                .commitAllowingStateLoss()
        }
    }
}
