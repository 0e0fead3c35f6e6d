/*
 * When the download status is anything but ERROR, opens the premium model screen for the stored
 * model and passes its model type as the MODEL_TYPE extra. An ERROR status opens nothing.
 */
package app.callbacks

import android.content.Intent
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.ModelsRecyclerViewAdapter
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PremiumModelActivity

class OpenPremiumModelAction(
    private val activity: PointSettingActivity,
    private val option: ModelsRecyclerViewAdapter.Model,
) : Function1<Any?, Unit> {
    override fun invoke(a: Any?) {
        (a as AssetsManager.DownloadStatus).takeIf { it != AssetsManager.DownloadStatus.ERROR }
            ?.let {
                activity.startActivity(
                    Intent(activity, PremiumModelActivity::class.java).putExtra("MODEL_TYPE", option.modelType),
                )
            }
    }
}
