package app.mediaedit.export

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import androidx.media3.common.MediaItem
import androidx.media3.effect.Crop
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import com.google.common.collect.ImmutableList

/**
 * Plays a video preview inside a [TextureView], looping the [[loopStartMs], [loopEndMs]) range and
 * reporting the playhead position.
 *
 * Polls the player's position on the main thread every 33 ms and seeks back to [loopStartMs] when
 * playback reaches [loopEndMs].
 */
class VideoPreviewPlayer(
    context: Context,
    textureView: TextureView,
    uri: Uri,
    mirror: Boolean,
) {

    var loopStartMs: Long = 0L
    /**
     * Long.MAX_VALUE means no loop end until it is set.
     */
    var loopEndMs: Long = Long.MAX_VALUE

    /** Reports the current playhead position (ms) on the main thread. */
    var progressListener: ((Long) -> Unit)? = null

    /** Receives the flag passed to the player listener's callback. */
    var playingListener: ((Boolean) -> Unit)? = null

    /**
     * Short buffers: playback starts after 500 ms buffered, and at most 5 s is held.
     */
    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setLoadControl(
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    /* minBufferMs = */ 2_000,
                    /* maxBufferMs = */ 5_000,
                    /* bufferForPlaybackMs = */ 500,
                    /* bufferForPlaybackAfterRebufferMs = */ 500,
                )
                .build()
        )
        .build()
        .apply {
            setVideoTextureView(textureView)
            if (mirror) {
                setVideoEffects(ImmutableList.of(Crop(-1.0f, 0.0f, -1.0f, 1.0f)))
            }
            setMediaItem(MediaItem.fromUri(uri))
            // Prepared paused; playback starts only through togglePlayPause.
            playWhenReady = false
            prepare()
        }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs every 33 ms, about 30 times a second, and reschedules itself each run.
     */
    private val progressPoller = object : Runnable {
        override fun run() {
            val p = player.currentPosition
            // Loops only while playing, so a paused playhead past the end stays put.
            if (player.isPlaying && p >= loopEndMs) player.seekTo(loopStartMs)
            // Reads the position again so a seek just made is reported.
            progressListener?.invoke(player.currentPosition)
            handler.postDelayed(this, 33)
        }
    }

    private val playerListener = object : x2.e0_2.c_2 {
        override fun d0(isPlaying: Boolean) {
            playingListener?.invoke(isPlaying)
        }
    }

    init {
        player.addListener(playerListener)
        handler.post(progressPoller)
    }

    fun togglePlayPause() {
        if (player.isPlaying) {
            player.pause()
        } else {
            // Restart from the loop start if the playhead is outside the loop range.
            val pos = player.currentPosition
            // The 50 ms margin restarts playback when paused just before the loop end, instead of
            // playing a few frames and jumping back.
            if (pos < loopStartMs || pos >= loopEndMs - 50) {
                player.seekTo(loopStartMs)
            }
            player.play()
        }
    }
}
