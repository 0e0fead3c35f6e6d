/*
 * Fills the trimmer view's thumbnail list with frames spread evenly over the video, opening one
 * retriever on the IO dispatcher and releasing it at the end, even after cancellation or failure.
 * Thumbnail width follows the first frame's aspect ratio at thumbHeight, and the count is whatever
 * covers viewWidth. The list is pre-filled with nulls and the view is invalidated after each
 * frame, so thumbnails appear one by one.
 */
package io.belledex.travelboast.mediaeditor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.mediaedit.TrimRange
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.loadThumbnails(trimmerView: TrimmerView, thumbHeight: Int, viewWidth: Int, totalMs: TrimRange, videoUri: Uri) {
    val thumbs = trimmerView.thumbnails
    val retriever = MediaMetadataRetriever()
    try {
        withContext(Dispatchers.IO) { retriever.setDataSource(trimmerView.context, videoUri) }
        val firstFrame = withContext(Dispatchers.IO) {
            retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        }
        if (firstFrame != null) {
            // Packed-alpha frames hold two halves side by side, so only half the width is shown.
            val displayFrameW = if (trimmerView.packedAlpha) firstFrame.width / 2 else firstFrame.width
            // Example: a 1920x1080 frame at thumbHeight 60 gives 106.67, rounded to 107.
            val thumbWidth = maxOf(1, (displayFrameW.toFloat() / firstFrame.height * thumbHeight).roundToInt())
            firstFrame.recycle()
            // Example: viewWidth 1000 with width 107 gives ceil(9.35) = 10 slots.
            val numThumbs = maxOf(1, ceil(viewWidth.toFloat() / thumbWidth).toInt())

            repeat(numThumbs) { thumbs.add(null) } // pre-fill
            for (i in 0 until numThumbs) {
                // Cancellation stops the loop early, leaving later slots null.
                if (!isActive) break
                // Samples the middle of each slot; the factor of 1000 yields the microseconds that
                // getScaledFrameAtTime takes. Example: slot 0 of 10 over 20000 gives 1000, then
                // 1000000.
                val timeMs = ((i + 0.5) * totalMs.totalLength / numThumbs * 1000).toLong()
                val bmp = withContext(Dispatchers.IO) {
                    val fetchWidth = if (trimmerView.packedAlpha) thumbWidth * 2 else thumbWidth
                    retriever.getScaledFrameAtTime(timeMs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, fetchWidth, thumbHeight)
                }
                thumbs[i] = cropPacked(trimmerView, bmp)
                trimmerView.invalidate()
            }
        }
    } catch (e: Exception) {
        // Slots filled before the failure are kept and the rest stay null.
        Log.w("TrimmerView", "Failed to load thumbnails", e)
    } finally {
        // NonCancellable lets release run even when the coroutine was cancelled.
        withContext(Dispatchers.IO + NonCancellable) { retriever.release() }
    }
}

// Packed-alpha frames are twice as wide; only the left half is kept.
private fun cropPacked(trimmerView: TrimmerView, bmp: Bitmap?): Bitmap? {
    if (!trimmerView.packedAlpha) return bmp
    return bmp?.let { Bitmap.createBitmap(it, 0, 0, maxOf(1, it.width / 2), it.height) }
}
