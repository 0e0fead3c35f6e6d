/*
 * Handles a result delivered to an activity, chosen by kind. Kind 0 passes a picked media result's
 * output to the account fragment's crop handler, and kind 1 positions a hint TextView on the map
 * screen with a -10 dp offset. Any other kind starts the video reward coroutine.
 */
package account

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.callbacks.MapLayoutHelper
import app.callbacks.VideoRewardCoroutine
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.user.account.AccountActivity
import kotlinx.coroutines.launch
import app.media2.MediaPicker

class ActivityCallback(
    val target: BaseActivity,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(r: Any?) {
        when (kind) {
            0 -> (target as AccountActivity).accountFragment.onCropResult((r as MediaPicker.PickResult).output)

            1 -> MapLayoutHelper.positionHintView(target as MapActivity, r as TextView,
                    MapLayoutHelper.dpToPx(-10, target))

            else -> {
                val self = target as VideoPreviewActivity
                // A null result skips the coroutine, and lifecycleScope ties the launched
                // coroutine to the activity's lifecycle.
                if (r != null) {
                    self.lifecycleScope.launch {
                        VideoRewardCoroutine(self, null).run()
                    }
                }
            }
        }
    }
}
