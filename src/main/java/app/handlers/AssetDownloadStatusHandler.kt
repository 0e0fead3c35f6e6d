/*
 * Refreshes one pager page when its asset finishes downloading. Every status other than DOWNLOADED
 * is ignored. On DOWNLOADED, the current page index selects the matching path and name, the
 * fragment held in pageRef is rebound with them, and then the activity's pager adapter is
 * notified.
 */
package app.handlers

import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.BillingState
import io.belledex.travelboast.PointSettingActivity
import settings.PointModelFragment

/**
 * Status listener for an asset download. Once the asset is downloaded it
 * rebinds the selected page and refreshes the pager adapter.
 */
class AssetDownloadStatusHandler(
    private val selectedIndex: cn.k_2,
    private val pageRef: kotlin.jvm.internal.v_2,
    private val filePaths: Array<String>,
    private val names: Array<String>,
    private val isSelected: Boolean,
    private val context: PointSettingActivity
) : (Any) -> Unit {
    override operator fun invoke(status: Any) {
        // The cast throws ClassCastException if the status is not an AssetsManager.DownloadStatus.
        val assetState = status as AssetsManager.DownloadStatus

        if (assetState == AssetsManager.DownloadStatus.DOWNLOADED) {
            // The same index reads both filePaths and names, so both arrays must cover it; index 2
            // binds filePaths[2] with names[2].
            val sceneIdx = (selectedIndex.a as Number).toInt()
            val colorFragment = pageRef.a as PointModelFragment
            val colorFilePath = filePaths[sceneIdx]
            val colorName = names[sceneIdx]
            val holoEffect = BillingState.isPremium()

            // A premium user gets false as the fifth argument, and any other user gets true.
            colorFragment.bind(sceneIdx, colorFilePath, colorName, isSelected, !holoEffect, false)

            // This runs only on the DOWNLOADED path, after bind has finished.
            context.viewPagerAdapter.j()
        }
    }
}
