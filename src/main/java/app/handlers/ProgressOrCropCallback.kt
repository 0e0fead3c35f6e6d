package app.handlers

import base.BaseActivity
import imaging.ImageCropper
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.user.account.AccountActivity

/**
 * Applies async results to an activity: sets progress on the map screen,
 * or applies a crop result in the account screen.
 */
class ProgressOrCropCallback(private val owner: BaseActivity, private val kind: Int) : (Any) -> Unit {
    /**
     * kind 0 needs a Float result and a MapActivity owner; other kinds need a CropResult and an
     * AccountActivity. A mismatch throws ClassCastException.
     */
    override operator fun invoke(result: Any) {
        when (kind) {
            0 -> {
                val progressPct = (result as Float)
                val mainActivity = (owner as MapActivity)
                mainActivity.binding.progressView.setProgress(progressPct)
            }
            else -> {
                val accountActivity = owner as AccountActivity
                val cropResult = result as ImageCropper.CropResult
                // Only the cropped image is passed on.
                accountActivity.accountFragment.onImageCropped(cropResult.image)
            }
        }
    }
}
