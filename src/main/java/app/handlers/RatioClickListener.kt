package app.handlers

import android.view.View
import app.ui.setDrawableByName
import io.belledex.travelboast.VideoPreviewActivity

/** Switches to the next video aspect ratio, stores it and applies it to the preview. */
class RatioClickListener(val activity: VideoPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val values = VideoPreviewActivity.AspectRatio.values()
        // The index wraps from the last ratio to the first: with 3 ratios, ordinal 2 gives (2 + 1)
        // % 3 = 0.
        val next = values[(VideoPreviewActivity.currentRatio.ordinal + 1) % values.size]
        VideoPreviewActivity.currentRatio = next
        activity.preferencesStorage.prefs.edit()
            .putInt("VIDEO_PARAMETER_RATIO", next.ordinal).apply()
        // Without a binding the ratio is still stored, but the preview is not updated.
        activity.binding?.let {
            it.leftIcon.setDrawableByName(next.iconName())
            activity.applyRatio(next)
        }
    }
}
