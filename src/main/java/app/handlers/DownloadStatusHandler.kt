package app.handlers

import point.settings.PointSettingFragment
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.PointSettingActivity

/**
 * Asset download status callback for [PointSettingActivity]: applies the item once its
 * asset has been downloaded.
 */
class DownloadStatusHandler(
    private val dialogState: PointSettingActivity.DialogState,
    private val activity: PointSettingActivity,
    private val callback: PointSettingFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val status = p1 as AssetsManager.DownloadStatus
        // Every status other than DOWNLOADED is ignored, so repeated progress callbacks have no
        // effect.
        if (status == AssetsManager.DownloadStatus.DOWNLOADED) {
            // Passes the dialog state and fragment given at construction.
            activity.applyDownloadedAsset(dialogState, callback)
        }
    }
}
