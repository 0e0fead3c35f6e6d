/*
 * Opens the video preview screen from the map screen for any download status except ERROR. An
 * argument that is not a download status makes the cast throw.
 */
package app.callbacks

import android.content.Intent
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity

class OpenVideoPreviewAction(
    private val activity: MapActivity,
) : Function1<Any?, Unit> {
    override fun invoke(a: Any?) {
        (a as AssetsManager.DownloadStatus).takeIf { it != AssetsManager.DownloadStatus.ERROR }
            ?.let {
                activity.startActivity(Intent(activity, VideoPreviewActivity::class.java))
            }
    }
}
