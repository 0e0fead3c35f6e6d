/*
 * Handles two kinds of click, chosen by the kind code. Kind 0 advances the video preview playback
 * speed, saves it to preferences, updates the speed button icon, sends the new factor to the route
 * layer and reapplies the seek bar's progress. Any other kind forwards a track row's value and
 * adapter position to the adapter's click listener.
 */
package app.callbacks

import android.view.View
import app.databinding.SeekBarPanelBinding
import app.hinge.BitmapUtils
import app.tracks.TrackListAdapter
import io.belledex.travelboast.VideoPreviewActivity

class ClickActionListener(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as VideoPreviewActivity
                val seek = argument as SeekBarPanelBinding
                // Cycle to the next playback speed, wrapping around after the last one
                val speeds = VideoPreviewActivity.Speed.values()
                // Example: with four speeds and the current one at ordinal 3, (3 + 1) % 4 gives
                // ordinal 0.
                val speed = speeds[(VideoPreviewActivity.PlaybackSettings.speed.ordinal + 1) % speeds.size]
                VideoPreviewActivity.PlaybackSettings.speed = speed
                activity.preferencesStorage.preferences.edit()
                    .putInt("VIDEO_PARAMETER_SPEED", speed.ordinal)
                    .apply()
                activity.settingsBinding?.let {
                    BitmapUtils.setDrawableByName(it.header.speedButton, speed.drawableName())
                }
                val speedFactor = VideoPreviewActivity.PlaybackSettings.speedFactor()
                val routeLayer = activity.scene()?.routeLayer
                if (routeLayer != null) {
                    // The factor reaches the layer through the scene's postRunnable rather than
                    // being set directly. Nothing is posted when there is no scene or route layer.
                    activity.scene()?.postRunnable(PlaybackSpeedRunnable(routeLayer, speedFactor))
                }
                activity.applyProgress(seek.seekB.progress)
            }
            else -> {
                val adapter = target as TrackListAdapter
                val holder = argument as TrackListAdapter.TrackViewHolder
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
                // bound.
                adapter.clickListener?.invoke(holder.value, holder.adapterPosition)
            }
        }
    }
}
