/*
 * Handles a value from one of two sources picked by mode. Mode 0 applies the photo frame chosen in
 * an options dialog: it writes it to the shared PhotoFrameState, saves its ordinal, refreshes the
 * header icon and queues a map window mode change for the render view's presenter. Any other mode
 * scales a playback value and passes it to the rate setter.
 */
package app.callbacks

import app.hinge.BitmapUtils
import app.map.MapWindowMode
import app.mediaedit.PlaybackRateSetter
import app.tasks2.DispatchRunnable
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class PhotoFrameListener(
    val target: Any?,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val activity = target as VideoPreviewActivity
                val dlg = value as InPlaceOptionsDialogFragment
                val selected = dlg.selectedIndex
                // No selection leaves everything unchanged.
                if (selected == null) return

                // The dialog index counts from the last frame; out of range falls back to UNDECORATED
                val frame = VideoPreviewActivity.PhotoFrame.values().getOrNull(
                    VideoPreviewActivity.PhotoFrame.values().size - 1 - selected
                ) ?: VideoPreviewActivity.PhotoFrame.UNDECORATED
                VideoPreviewActivity.PhotoFrameState.frame = frame

                // The ordinal is what gets saved, so reordering PhotoFrame changes the meaning of
                // stored values.
                activity.preferencesStorage.preferences.edit()
                    .putInt("VIDEO_PARAMETER_PHOTO_FRAME", frame.ordinal)
                    .apply()
                activity.binding?.let {
                    BitmapUtils.setDrawableByName(it.header.photoFrameButton, frame.resourceName())
                }

                // Reads the state just written; every frame other than FULLSCREEN maps to the
                // undecorated mode.
                val newMapMode = when (VideoPreviewActivity.PhotoFrameState.frame) {
                    VideoPreviewActivity.PhotoFrame.UNDECORATED -> MapWindowMode.undecorated
                    VideoPreviewActivity.PhotoFrame.FULLSCREEN -> MapWindowMode.fullscreen
                    else -> MapWindowMode.undecorated
                }

                // Without a render view or presenter the map mode is not queued, although the
                // choice is still saved.
                val presenter = activity.renderView()?.presenter
                if (presenter != null) {
                    activity.renderView()?.queueEvent(DispatchRunnable(3, presenter, newMapMode))
                }
            }

            else -> {
                val activity = target as PlaybackRateSetter
                val progress = value as Float
                // Scales by a tenth; for example 10f becomes 1.0f.
                activity.invoke(progress * 0.1f)
            }
        }
    }
}
