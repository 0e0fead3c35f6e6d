/*
 * Runs after an asset check. Any status except ERROR opens PremiumModelActivity with the entry's
 * model type under the MODEL_TYPE extra.
 */
package app.handlers

import android.content.Intent
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.EditorMapAdapter
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PremiumModelActivity

/** Opens the premium model screen unless the asset status is an error. */
class PremiumLaunchCallback(
    val activity: PointSettingActivity,
    val modelSource: EditorMapAdapter.ModelEntry,
) : Function1<AssetsManager.Status, Unit> {
    override fun invoke(result: AssetsManager.Status) {
        // An error result returns silently, and no screen is opened.
        if (result == AssetsManager.Status.ERROR) {
            return
        }
        activity.startActivity(
            Intent(activity, PremiumModelActivity::class.java)
                .putExtra(
                    "MODEL_TYPE",
                    modelSource.modelType(),
                ),
        )
    }
}
