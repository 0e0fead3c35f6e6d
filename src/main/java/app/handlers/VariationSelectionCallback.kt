/*
 * Applies a chosen model variation: it updates the settings at the stored position with the given
 * include-only value and calls r0(false, false) on the dialog whether or not the update succeeded.
 * Points are refreshed only when the update reports success.
 */
package app.handlers

import io.belledex.travelboast.ChooseModelVariationDialogFragment
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.PointSettingActivity
import point.settings.PointSettingFragment

class VariationSelectionCallback(
    val activity: PointSettingActivity,
    val settings: PointSettingActivity.Settings,
    val position: Int,
    val dialog: ChooseModelVariationDialogFragment,
    val result: PointSettingFragment
) : (EditorMapAdapter.Entry, Int) -> Unit {
    override fun invoke(entry: EditorMapAdapter.Entry, includeOnly: Int) {
        val ok = activity.updateSettings(settings, position, includeOnly)
        dialog.r0(false, false)
        if (ok) {
            activity.refreshPoints(settings, result)
        }
    }

}
