/*
 * Cycles video playback to the next speed and saves it. It then updates the button icon, applies
 * the new factor to the player, and refreshes the preview at the current seek position.
 */
package app.handlers

import android.view.View
import databinding.ActivityVideoBinding
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.VideoPreviewActivity.Speed
import utils.setIcon

/**
 * Click listener for the speed toggle button.
 */
class SpeedToggleListener(
    val videoActivity: VideoPreviewActivity,
    val seekBarHolder: ActivityVideoBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        val current = VideoPreviewActivity.PlaybackSettings.speed
        // Steps to the next enum constant and wraps around. With three speeds, ordinal 2 becomes
        // (2 + 1) % 3 = 0.
        val next = Speed.values()[(current.ordinal + 1) % Speed.values().size]
        VideoPreviewActivity.PlaybackSettings.speed = next
        // Stores the ordinal, so reordering the Speed constants changes what saved values mean.
        videoActivity.preferencesStorage.preferences.edit().putInt("VIDEO_PARAMETER_SPEED", next.ordinal).apply()
        val activityVideoBinding = videoActivity.binding
        if (activityVideoBinding != null) {
            setIcon(activityVideoBinding.speedButton, next.iconRes())
        }
        val speedFactor = VideoPreviewActivity.PlaybackSettings.speedFactor()
        val playerFragment = videoActivity.playerFragment()
        val player = playerFragment?.player
        // Without a player, the new factor is not pushed here and stays only in PlaybackSettings.
        if (player != null) {
            val fragment = videoActivity.playerFragment()
            if (fragment != null) {
                fragment.runOnPlayer(SetPlaybackSpeedTask(player, speedFactor))
            }
        }
        videoActivity.updatePreview(seekBarHolder.seekBar.getProgress())
    }
}
