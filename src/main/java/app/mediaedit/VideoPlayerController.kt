/*
 * Wraps an ExoPlayer that renders a video onto a TextureView and loops playback between
 * loopStartMs and loopEndMs. A main-looper poller runs about every 33 ms to enforce the loop end
 * and report the position through onPositionChanged. A player listener reports play-state changes
 * through onPlayingChanged. togglePlayback pauses playback, or resumes it, first jumping back to
 * the loop start when the position is outside the range or near its end.
 */
package app.mediaedit

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.effect.Crop
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer

// =====================================================================
// VideoPlayerController — Media3 ExoPlayer wrapper
// =====================================================================

class VideoPlayerController(
    context: Context,
    textureView: TextureView,
    videoUri: Uri,
    horizontalFlip: Boolean
) {

    // Loop range (ms) — used to implement trim-in/trim-out looping
    var loopStartMs = 0L
    /**
     * Long.MAX_VALUE means there is no trim-out, so playback runs to the media's own end.
     */
    var loopEndMs   = Long.MAX_VALUE

    /**
     * Called from the poller about every 33 ms with the current position.
     */
    var onPositionChanged: ((Long) -> Unit)? = null
    var onPlayingChanged: ((Boolean) -> Unit)? = null

    val player: ExoPlayer = run {
        // The buffer settings are a 2000 ms minimum and a 5000 ms maximum, 500 ms before starting
        // and 500 ms after a rebuffer, capped at 16 MiB.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(2000, 5000, 500, 500)
            .setTargetBufferBytes(16 * 1024 * 1024)
            .build()
        ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .build().apply {
                setVideoTextureView(textureView)
                if (horizontalFlip) setVideoEffects(listOf(Crop(-1.0f, 0.0f, -1.0f, 1.0f)))
                setMediaItem(MediaItem.fromUri(videoUri))
                // The player is prepared but not started, so playback begins only through
                // togglePlayback or a direct play call.
                playWhenReady = false
                prepare()
            }
    }

    val handler = Handler(Looper.getMainLooper())

    val positionPoller = object : Runnable {
        override fun run() {
            val pos = player.currentPosition
            // Loop: if trim-out reached, seek back to trim-in
            if (player.isPlaying && pos >= loopEndMs) {
                player.seekTo(loopStartMs)
            }
            // The position is read again after any seek, so listeners see the loop start rather
            // than the overshoot.
            onPositionChanged?.invoke(player.currentPosition)
            handler.postDelayed(this, 33)   // ~30 fps polling
        }
    }

    init {
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { onPlayingChanged?.invoke(isPlaying) }
        })
        handler.post(positionPoller)
    }

    fun togglePlayback() {
        if (player.isPlaying) {
            player.pause()
            return
        }
        val pos = player.currentPosition
        // Restart from trim-in when outside the loop range or within 50 ms of its end
        if (pos < loopStartMs || pos >= loopEndMs - 50L) {
            player.seekTo(loopStartMs)
        }
        player.play()
    }
}
