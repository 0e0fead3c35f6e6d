package app.segmentation

import android.media.MediaPlayer
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity

/** Plays the cut-out video on the segmentation debug screen once it is prepared. */
class PlaybackStarter(private val activity: VideoSubjectSegDebugActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        activity.binding.videoView.start()
    }
}
