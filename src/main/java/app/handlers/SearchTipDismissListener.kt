/*
 * When a dialog is dismissed, clears the activity's overlays and, only if the shared flag is true,
 * prepares search and adds a TipDialogFragment. commitAllowingStateLoss lets the add go ahead even
 * after the activity's state has been saved.
 */
package app.handlers

import android.content.DialogInterface
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class SearchTipDismissListener(
    val activity: MapActivity,
    val searchTipRequested: Ref.BooleanRef
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        activity.clearOverlays()

        if (searchTipRequested.element) {
            activity.prepareSearch()

            val tip = TipDialogFragment()
            activity.supportFragmentManager.beginTransaction().add(
                0, tip, "Search Tip"
            ).commitAllowingStateLoss()
        }
    }
}
