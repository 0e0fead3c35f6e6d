/*
 * Reacts to the download status of a model variation. Only DOWNLOADED does anything: it rebinds
 * every row of the dialog's list, refreshes the activity's pager pages, then applies the point
 * setting for the variation through the listener. Any other status is ignored.
 */
package app.callbacks

class DownloadedStatusHandler(
    val fragment: io.belledex.travelboast.ChooseModelVariationDialogFragment,
    val activity: io.belledex.travelboast.PointSettingActivity,
    val variation: io.belledex.travelboast.PointSettingActivity.PointEntry,
    val listener: sm.PointSettingsPageFragment,
): Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any {
        val status = p1 as io.belledex.travelboast.AssetsManager.DownloadStatus
        io.belledex.travelboast.PointSettingActivity.COLOR_OPTIONS
        if (status == io.belledex.travelboast.AssetsManager.DownloadStatus.DOWNLOADED) {
            val adapter = fragment.adapter
            val count = adapter.getItemCount()
            val payload = Any()
            // The non-null payload asks the adapter for a partial rebind of rows 0 to count-1
            // rather than a full rebind.
            adapter.notifyItemRangeChanged(0, count, payload)
            activity.viewPagerAdapter.refreshPages()
            activity.applyPointSetting(variation, listener)
        }
        return kotlin.Unit
    }
}
