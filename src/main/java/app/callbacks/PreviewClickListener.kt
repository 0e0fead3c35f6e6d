/*
 * Handles clicks for two screens picked by mode. Mode 0 shows the subscribe dialog through the
 * target's fragment manager. Any other mode advances the video border to the next BorderMode,
 * wrapping at the end, then saves it, refreshes the header icon and queues a presenter update
 * carrying the border flag and the current map style.
 */
package app.callbacks

import android.view.View
import app.hinge.BitmapUtils
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class PreviewClickListener(
    val target: h.d_2,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val activity = target as PremiumModelActivity
                val dlg = SubscribeDialogFragment()
                dlg.w0(activity.supportFragmentManager, "Subscribe tag")
            }
            else -> {
                val activity = target as VideoPreviewActivity
                // With three modes, ordinal 2 plus one is 3, and 3 mod 3 wraps back to index 0.
                val newBorder = VideoPreviewActivity.BorderMode.values()[
                    (VideoPreviewActivity.PhotoFrameState.border.ordinal + 1) % VideoPreviewActivity.BorderMode.values().size
                ]

                VideoPreviewActivity.PhotoFrameState.border = newBorder

                // Saved as the ordinal, so the BorderMode order defines what stored values mean.
                activity.preferencesStorage.preferences.edit()
                    .putInt("VIDEO_PARAMETER_BORDER", newBorder.ordinal)
                    .apply()
                activity.binding?.let {
                    BitmapUtils.setDrawableByName(it.header.borderButton, newBorder.resourceName())
                }

                // Only DISABLED turns the border off; every other mode turns it on.
                val enableBorder = VideoPreviewActivity.PhotoFrameState.border !=
                        VideoPreviewActivity.BorderMode.DISABLED

                val newStyle = VideoPreviewActivity.PhotoFrameState.mapStyle()
                // Without a render view or presenter no update is queued, but the new border is
                // already stored and saved.
                val presenter = activity.renderView()?.presenter
                if (presenter != null) {
                    activity.renderView()?.queueEvent(
                        PresenterUpdateRunnable(
                            presenter,
                            enableBorder,
                            newStyle
                        )
                    )
                }
            }
        }
    }
}
