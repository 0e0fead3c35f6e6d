/*
 * Asks the map activity to queue a launch of the video preview screen when an assets status
 * arrives, unless that status is ERROR.
 */
package app.handlers

import android.content.Intent
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity
import launch.ActivityStarter

class AssetsStatusHandler(
    val activity: MapActivity
) : (AssetsManager.Status) -> Unit {
    override fun invoke(status: AssetsManager.Status) {
        // Any status other than ERROR leads to the launch.
        if (status != AssetsManager.Status.ERROR) {
            activity.postAction(
                ActivityStarter(
                    1,
                    activity,
                    Intent(activity, VideoPreviewActivity::class.java)
                )
            )
        }
    }
}
