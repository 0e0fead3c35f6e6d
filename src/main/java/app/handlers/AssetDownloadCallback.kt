/*
 * Reacts to an asset status change: only on DOWNLOADED does it redraw every row of the variation
 * dialog's adapter, rebuild the activity's pager pages and refresh the points for the given
 * settings and fragment, while other statuses are ignored.
 */
package app.handlers

import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ChooseModelVariationDialogFragment
import io.belledex.travelboast.PointSettingActivity
import point.settings.PointSettingFragment

class AssetDownloadCallback(
    val fragment: ChooseModelVariationDialogFragment,
    val activity: PointSettingActivity,
    val settings: PointSettingActivity.Settings,
    val model: PointSettingFragment
) : (AssetsManager.Status) -> Unit {
    override fun invoke(modelStatus: AssetsManager.Status) {
        if (modelStatus == AssetsManager.Status.DOWNLOADED) {
            val adapter = fragment.adapter
            // A non-null payload requests a partial rebind of rows 0 to itemCount-1 instead of a
            // full rebind.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, Any())
            activity.viewPagerAdapter.refreshPages()
            activity.refreshPoints(settings, model)
        }
    }
}
