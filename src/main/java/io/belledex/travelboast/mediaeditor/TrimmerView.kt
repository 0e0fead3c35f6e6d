package io.belledex.travelboast.mediaeditor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import mediainfo.VideoInfo
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

class TrimmerView {
    /**
     * Fills thumbFrameWidth with evenly sampled thumbnails, and releases the retriever on every
     * exit, including the early return.
     */
    private suspend fun CoroutineScope.loadThumbnailsIfReady(thumbHeight: Int, thumbFrameWidth: Int, videoInfo: VideoInfo, videoUri: Uri) {
        val retriever = MediaMetadataRetriever()
        try {
            withContext(Dispatchers.IO) { retriever.setDataSource(context, videoUri) }
            val first = withContext(Dispatchers.IO) { retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) } ?: return

            // Packed-alpha frames hold the image in the left half, so only that half sets the
            // aspect ratio.
            val srcW = if (packedAlpha) first.width / 2 else first.width
            val tw = max(1, (srcW.toFloat() / first.height * thumbHeight).roundToInt())
            first.recycle()

            // Rounding up covers the full width: 500 px at tw 54 gives 10 slots.
            val count = max(1, ceil(thumbFrameWidth.toFloat() / tw).toInt())
            repeat(count) { thumbnails.add(null) }

            for (i in 0 until count) {
                if (!isActive) break
                // Takes each slot's midpoint, converting ms to microseconds: 10000 ms over 10
                // slots starts at 500000.
                val us = ((i + 0.5) * videoInfo.duration / count * 1000).toLong()
                val frame = withContext(Dispatchers.IO) {
                    retriever.getScaledFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        if (packedAlpha) tw * 2 else tw, thumbHeight)
                }
                // For packed alpha, crop to left half for thumbnails
                val thumb = if (packedAlpha && frame != null) {
                    Bitmap.createBitmap(frame, 0, 0, max(1, frame.width / 2), frame.height)
                } else frame
                thumbnails[i] = thumb
                invalidate()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load thumbnails", e)
        } finally {
            // NonCancellable lets release run after cancellation.
            withContext(Dispatchers.IO + NonCancellable) { retriever.release() }
        }
    }
    companion object { private const val TAG = "TrimmerView" }
}
