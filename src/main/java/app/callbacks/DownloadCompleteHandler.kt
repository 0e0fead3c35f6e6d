/*
 * Takes a download status: only DOWNLOADED opens the model settings for the stored entry and page.
 * Other statuses are ignored, and an argument that is not a status throws ClassCastException.
 */
package app.callbacks

import sm.PointSettingsPageFragment
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.PointSettingActivity

class DownloadCompleteHandler(
    private val item: PointSettingActivity.PointEntry,
    private val activity: PointSettingActivity,
    private val model: PointSettingsPageFragment,
) : Function1<Any?, Unit> {
    override fun invoke(a: Any?) {
        (a as AssetsManager.DownloadStatus).takeIf { it == AssetsManager.DownloadStatus.DOWNLOADED }
            ?.let { activity.showModelSettings(item, model) }
    }
}
