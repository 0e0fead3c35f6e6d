/*
 * Shows a video's trim selection over a strip of thumbnails and turns touches into trim or seek
 * events for a Listener. refresh starts a coroutine in the view's lifecycle scope that fills the
 * thumbnail slots one at a time, and onSizeChanged calls it again. xOf and msOf map between
 * milliseconds over range.totalLength and pixels over the view width; onDraw and onTouchEvent both
 * rely on this mapping. Drags change the shared range in place and report each step, then report
 * the release.
 */
package io.belledex.travelboast.mediaeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.mediaedit.TrimRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import io.belledex.travelboast.mediaeditor.MediaEditActivity.VideoInfo
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The video's thumbnails under the trim selection (range): its two handles set the start and end
 * within the range's length limits, a tap elsewhere seeks, and the playhead shows positionMs.
 */
class TrimmerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * onTrimDragged fires on every move of a handle, and onTrimDragEnd fires once on release or
     * cancel. Its last argument is true when the start handle was dragged.
     */
    interface Listener {
        fun onPlaybackSeek(ms: Long)
        fun onTrimDragged(start: Long, end: Long)
        fun onTrimDragEnd(start: Long, end: Long, resolvedPlayhead: Boolean)
    }

    /**
     * Holds one slot per thumbnail; a slot stays null until its frame loads or if that frame fails
     * to decode.
     */
    val thumbnails = ArrayList<Bitmap?>()
    private var packed = false
    /**
     * When set, each frame holds two images side by side, and only the left half is used for
     * thumbnails.
     */
    val packedAlpha get() = packed
    var uri: Uri? = null
    var range: TrimRange? = null
    /** The handle being dragged: 0 none, 1 start, 2 end. */
    var selected = 0
    var listener: Listener? = null
    var positionMs = 0L
        set(value) {
            field = value
            invalidate()
        }
    private var thumbnailJob: Job? = null
    private val paint = Paint()

    fun setPackedAlpha(value: Boolean) {
        packed = value
    }

    /** Loads the thumbnails again for the view's size. */
    fun refresh() {
        val range = range ?: return
        val uri = uri ?: return
        // Without a range, a uri and a laid-out size there is nothing to load. If no lifecycle
        // owner is found, no job starts and the strip stays empty.
        if (width == 0 || height == 0) return
        // Cancelling before clearing stops the old loader from writing into the new list.
        thumbnailJob?.cancel()
        thumbnails.clear()
        thumbnailJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // The third VideoInfo argument carries range.totalLength, which the loader reads back
            // as durationMs.
            loadThumbnailsIfReady(height, width, MediaEditActivity.VideoInfo(0, 0, range.totalLength), uri)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = refresh()

    /**
     * With a width of 1000 and a total of 20000 ms, 5000 ms maps to x 250. A total of 0 is treated
     * as 1 so the division is defined.
     */
    private fun xOf(ms: Long) = width * ms.toFloat() / (range?.totalLength ?: 1L).coerceAtLeast(1L)

    /**
     * This is the inverse of xOf, so x 250 maps back to 5000 ms in the same example.
     */
    private fun msOf(x: Float) = ((range?.totalLength ?: 0L) * (x / width.coerceAtLeast(1))).toLong()

    override fun onDraw(canvas: Canvas) {
        val range = range ?: return
        if (thumbnails.isNotEmpty()) {
            // Slots split the width evenly; a null slot leaves its area blank.
            val slot = width.toFloat() / thumbnails.size
            thumbnails.forEachIndexed { i, thumb ->
                thumb?.let { canvas.drawBitmap(it, null, Rect((i * slot).toInt(), 0, ((i + 1) * slot).toInt(), height), null) }
            }
        }
        val start = xOf(range.start)
        val end = xOf(range.end)
        // A translucent black covers the parts outside the selection, the yellow handles are drawn
        // inside its edges, and the playhead is a 2-pixel white line.
        paint.color = 0x99000000.toInt()
        canvas.drawRect(0f, 0f, start, height.toFloat(), paint)
        canvas.drawRect(end, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.YELLOW
        canvas.drawRect(start, 0f, start + HANDLE_WIDTH, height.toFloat(), paint)
        canvas.drawRect(end - HANDLE_WIDTH, 0f, end, height.toFloat(), paint)
        paint.color = Color.WHITE
        canvas.drawRect(xOf(positionMs) - 1f, 0f, xOf(positionMs) + 1f, height.toFloat(), paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val range = range ?: return false
        val ms = msOf(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toStart = Math.abs(event.x - xOf(range.start))
                val toEnd = Math.abs(event.x - xOf(range.end))
                selected = when {
                    // A press within 32 px of a handle grabs the nearer one, and a tie goes to the
                    // end handle. A press farther away seeks, clamped into the selection.
                    minOf(toStart, toEnd) > HANDLE_WIDTH * 2 -> 0
                    toStart < toEnd -> 1
                    else -> 2
                }
                if (selected == 0) listener?.onPlaybackSeek(ms.coerceIn(range.start, range.end))
            }
            MotionEvent.ACTION_MOVE -> if (selected != 0) {
                // The other handle stays; the dragged one keeps the length within its limits.
                if (selected == 1) {
                    // With end 10000, maxLength 15000 and minLength 1000, start is held within
                    // 0..9000.
                    range.start = ms.coerceIn(maxOf(0L, range.end - range.maxLength), range.end - range.minLength)
                } else {
                    range.end = ms.coerceIn(range.start + range.minLength, minOf(range.totalLength, range.start + range.maxLength))
                }
                listener?.onTrimDragged(range.start, range.end)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (selected != 0) {
                listener?.onTrimDragEnd(range.start, range.end, selected == 1)
                selected = 0
            }
        }
        // Returning true for every event keeps the move and up events coming after a down.
        return true
    }

    private suspend fun CoroutineScope.loadThumbnailsIfReady(thumbHeight: Int, thumbFrameWidth: Int, videoInfo: VideoInfo, videoUri: Uri) {
        val retriever = MediaMetadataRetriever()
        try {
            withContext(Dispatchers.IO) { retriever.setDataSource(context, videoUri) }
            // The first frame is decoded only to learn the aspect ratio, and if it cannot be
            // decoded nothing is loaded.
            val first = withContext(Dispatchers.IO) { retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) } ?: return

            val srcW = if (packedAlpha) first.width / 2 else first.width
            // For a 1920×1080 frame and a height of 100, tw is 178 px, so a 1000-px width needs
            // ceil(5.6) = 6 slots.
            val tw = max(1, (srcW.toFloat() / first.height * thumbHeight).roundToInt())
            first.recycle()

            val count = max(1, ceil(thumbFrameWidth.toFloat() / tw).toInt())
            // Filling placeholders first fixes the slot count, so onDraw lays out the final
            // positions while frames still arrive.
            repeat(count) { thumbnails.add(null) }

            for (i in 0 until count) {
                if (!isActive) break
                // Each frame comes from the middle of its slot's share of the duration, in
                // microseconds. With 12000 ms and 6 slots, slot 0 is read at 1,000,000 µs.
                val us = ((i + 0.5) * videoInfo.durationMs / count * 1000).toLong()
                val frame = withContext(Dispatchers.IO) {
                    // In packed mode, twice the width is requested so that the left half alone is
                    // tw wide.
                    retriever.getScaledFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        if (packedAlpha) tw * 2 else tw, thumbHeight)
                }
                // For packed alpha, crop to left half for thumbnails
                val thumb = if (packedAlpha && frame != null) {
                    Bitmap.createBitmap(frame, 0, 0, max(1, frame.width / 2), frame.height)
                } else frame
                // withContext returns to the lifecycle scope's main dispatcher, so the list and
                // invalidate are touched on the UI thread.
                thumbnails[i] = thumb
                invalidate()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load thumbnails", e)
        } finally {
            // NonCancellable lets the retriever be released even after the job is cancelled.
            withContext(Dispatchers.IO + NonCancellable) { retriever.release() }
        }
    }
    companion object {
        private const val TAG = "TrimmerView"
        /**
         * This value is in view pixels; it sets the drawn handle width, and twice it is the grab
         * distance.
         */
        private const val HANDLE_WIDTH = 16f
    }
}
