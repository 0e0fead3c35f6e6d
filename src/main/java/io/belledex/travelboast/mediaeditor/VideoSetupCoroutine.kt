/*
 * Prepares the editor for a video source. It reads the source's metadata on the IO dispatcher and
 * clamps the saved trim and crop to it. It then builds a preview surface with a cutout overlay and
 * connects a VideoPlayerController and the trimmer to each other. run reads the activity's
 * binding, request, initialState and state, so these must be set before it is called. It fills in
 * videoInfo, cutoutPreview, trimRange and videoPreview on the activity. After that, TrimListener
 * passes the trimmer's gestures on to the player.
 */
package io.belledex.travelboast.mediaeditor

import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.mediaedit.TrimRange
import app.mediaedit.VideoPlayerController
import io.belledex.travelboast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the source video's size and duration off the main thread, mounts the
// preview player and wires the trimmer to it. A failure closes the editor.
class VideoSetupCoroutine(private val activity: MediaEditActivity) {

	suspend fun run() {
		// MediaMetadataRetriever blocks, so the read runs on IO; a null result hides the spinner,
		// shows a toast and finishes the activity before any view is built.
		val info = withContext(Dispatchers.IO) {
			VideoInfoReader.read(activity)
		} ?: run {
			activity.binding.progressBar.visibility = View.GONE
			Toast.makeText(
				activity,
				R.string.media_editor_failed_to_open,
				Toast.LENGTH_LONG,
			).show()
			activity.finish()
			return
		}

		val b = activity.binding

		b.progressBar.visibility = View.GONE
		val width = info.width
		val height = info.height
		activity.videoInfo = info

		// Clamp the initial trim selection to this source's real duration and
		// the request's length limits.
		val durationMs = info.durationMs
		val minLen = minOf(activity.request.minDurationMs, durationMs).coerceAtLeast(0L)
		// maxLen never drops below minLen, and start is at most durationMs - minLen, so the
		// coerceIn range for the end is never empty.
		val maxLen = minOf(activity.request.maxDurationMs, durationMs).let { if (it < minLen) minLen else it }
		// Example: durationMs 10000 with limits 3000..60000 gives minLen 3000 and maxLen 10000; a
		// saved start of 9000 becomes 7000, and a saved end of 5000 is coerced into 10000..10000,
		// so it becomes 10000.
		val clampedStart = activity.initialState.trimStartMs.coerceIn(0L, durationMs - minLen)
		val clampedEnd = activity.initialState.trimEndMs.coerceIn(
			clampedStart + minLen,
			minOf(durationMs, clampedStart + maxLen),
		)
		activity.initialState = activity.initialState
			.copy(trimStartMs = clampedStart, trimEndMs = clampedEnd)
			.fitCropTo(width, height)
		// The current state's crop is refitted too, but its trim is left unclamped.
		activity.state = activity.state.fitCropTo(width, height)
		val surface = TextureView(activity)
		val overlay = ImageView(activity).apply {
			scaleType = ImageView.ScaleType.FIT_XY
			visibility = View.GONE
			setBackgroundColor(ContextCompat.getColor(activity, R.color.model_list_background))
		}
		activity.cutoutPreview = overlay
		val container = FrameLayout(activity).apply {
			addView(surface, FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
			))
			addView(overlay, FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
			))
		}
		val cropCanvas = b.cropCanvas
		cropCanvas.setContent(container, width, height, activity.state.orientation, activity.state.cropRect)
		// The range is built from the request's raw limits and the current state's trim, not from
		// the clamped initialState values.
		val range = TrimRange(
			durationMs,
			activity.request.minDurationMs,
			activity.request.maxDurationMs,
			activity.state.trimStartMs,
			activity.state.trimEndMs,
		)
		activity.trimRange = range
		val controller = VideoPlayerController(activity, surface, activity.request.uri, activity.request.packedAlpha)
		activity.videoPreview = controller
		// The loop bounds match the selection, so playback repeats only inside the trimmed span.
		controller.loopStartMs = range.start
		controller.loopEndMs = range.end
		// Seek the player to the selection start.
		controller.player.seekTo(range.start)
		controller.onPositionChanged = { position -> b.trimmer.positionMs = position }
		controller.onPlayingChanged = { playing ->
			b.playPauseButton.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
			// The cutout's still shows while paused.
			activity.restartVideoPreview()
		}
		b.playPauseButton.setOnClickListener { controller.togglePlayback() }
		cropCanvas.setOnSingleTap { controller.togglePlayback() }
		b.linearL.visibility = View.VISIBLE
		b.trimmer.apply {
			setPackedAlpha(activity.request.packedAlpha)
			uri = activity.request.uri
			this.range = range
			selected = 0
			refresh()
			invalidate()
			// From here on, trimmer gestures reach the player through TrimListener.
			listener = TrimListener(controller, activity)
		}
		MediaEditActivity.showOriginalInCloud(activity)
		activity.setToolsEnabled(true)
		activity.restartVideoPreview()
	}

	// Reads the source's frame size, with rotation applied, and its duration;
	// null when the metadata can't be read or is incomplete.
	object VideoInfoReader {
		fun read(activity: MediaEditActivity): MediaEditActivity.VideoInfo? {
			val uri = activity.request.uri
			val retriever = MediaMetadataRetriever()
			return try {
				retriever.setDataSource(activity, uri)
				// A packed-alpha clip reports half its decoded width.
				val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
					?.toIntOrNull()?.let {
						// Packed-alpha width halving happens before the rotation swap below, so it
						// always applies to the unrotated width.
						if (activity.request.packedAlpha) it / 2 else it
					}
				val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
					?.toIntOrNull()
				val rotation = retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
				)?.toIntOrNull() ?: 0
				val duration = retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_DURATION,
				)?.toLongOrNull()
				// Any missing, unparsable or non-positive size or duration rejects the source; a
				// missing rotation counts as 0.
				if (width != null && height != null && duration != null && width > 0 && height > 0 && duration > 0) {
					// A rotation of 90 or 270 swaps the sides, so a 1920x1080 clip rotated by 90
					// is reported as 1080x1920.
					if (rotation % 180 != 0) {
						MediaEditActivity.VideoInfo(height, width, duration)
					} else {
						MediaEditActivity.VideoInfo(width, height, duration)
					}
				} else {
					null
				}
			} catch (e: Exception) {
				Log.w("MediaEditActivity", "Failed to read video metadata", e)
				null
			} finally {
				// The retriever is released on success, on a null result and after an exception
				// alike.
				retriever.release()
			}
		}
	}

	// Keeps the preview player's loop bounds and position in step with the trimmer.
	class TrimListener(
		private val controller: VideoPlayerController,
		private val activity: MediaEditActivity,
	) : TrimmerView.Listener {
		override fun onPlaybackSeek(ms: Long) {
			controller.player.seekTo(ms)
			activity.restartVideoPreview()
		}

		/**
		 * During a drag, the loop follows the handles live and playback restarts from the new
		 * start; the Done button is re-evaluated against the current state.
		 */
		override fun onTrimDragged(start: Long, end: Long) {
			controller.loopStartMs = start
			controller.loopEndMs = end
			controller.player.seekTo(start)
			activity.updateDoneButton(activity.currentState())
			activity.restartVideoPreview()
		}

		/**
		 * Ending a drag pauses the player, so the final frame stays still instead of looping on.
		 */
		override fun onTrimDragEnd(start: Long, end: Long, resolvedPlayhead: Boolean) {
			val player = controller.player
			player.pause()
			controller.loopStartMs = start
			controller.loopEndMs = end
			// When the playhead was not resolved, the player parks on the end frame; otherwise it
			// seeks to the start.
			player.seekTo(if (!resolvedPlayhead) end else start)
			activity.restartVideoPreview()
		}
	}
}
