package io.belledex.travelboast

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.transformer.Transformer
import app.mediaedit.TrimRange
import io.belledex.travelboast.mediaeditor.ExportUseCase
import io.belledex.travelboast.mediaeditor.TrimmerView
import java.io.File

/**
 * VideoTrimActivity's trimmer: the video's thumbnails with the selection to keep, between the
 * minimum and maximum durations, and its length; saveVideo writes that part to the output file and
 * tells the export listener.
 */
class VideoEditorView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** Told of the trimmed video (its uri and duration in ms) or of the failure. */
    interface ExportListener {
        fun onExportError(videoUri: Uri?, exception: Exception)
        fun finishWithResult(success: Boolean, videoUri: Uri?, videoDuration: Double)
    }

    val trimmer = TrimmerView(context)
    val information = TextView(context)
    private var listener: ExportListener? = null
    private var videoUri: Uri? = null
    private var durationMs = 0L
    private var outputDirectory = ""
    private var outputName = ""
    private var minDuration = 0L
    private var maxDuration = Long.MAX_VALUE
    private var transformer: Transformer? = null

    init {
        orientation = VERTICAL
        addView(trimmer, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(information, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        information.setTextColor(0xFFFFFFFF.toInt())
        trimmer.listener = object : TrimmerView.Listener {
            override fun onPlaybackSeek(ms: Long) {
                trimmer.positionMs = ms
            }

            override fun onTrimDragged(start: Long, end: Long) = showInformation()

            override fun onTrimDragEnd(start: Long, end: Long, resolvedPlayhead: Boolean) = showInformation()
        }
    }

    fun setExportListener(listener: ExportListener) {
        this.listener = listener
    }

    /** Reads the video's length; an unreadable video keeps none, and saving it fails. */
    fun setVideoURI(uri: Uri) {
        videoUri = uri
        val retriever = MediaMetadataRetriever()
        durationMs = try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
        trimmer.uri = uri
        updateRange()
    }

    fun setVideoOutputDirectory(directory: String) {
        outputDirectory = directory
    }

    fun setVideoOutputName(name: String) {
        outputName = name
    }

    fun setVideoInformationVisibility(visible: Boolean) {
        information.visibility = if (visible) VISIBLE else GONE
    }

    fun setMaxDuration(ms: Int) {
        maxDuration = ms.toLong()
        updateRange()
    }

    fun setMinDuration(ms: Int) {
        minDuration = ms.toLong()
        updateRange()
    }

    /** The selection starts at the beginning, as long as the limits allow. */
    private fun updateRange() {
        trimmer.range = TrimRange(durationMs, minDuration, maxDuration, 0L, maxDuration)
        trimmer.refresh()
        showInformation()
    }

    private fun showInformation() {
        val range = trimmer.range ?: return
        information.text = context.getString(R.string.video_trim_information, (range.end - range.start) / 1000.0)
        trimmer.invalidate()
    }

    /** Writes the selection to the output file. */
    fun saveVideo() {
        val uri = videoUri
        val range = trimmer.range
        if (uri == null || range == null || durationMs <= 0L) {
            listener?.onExportError(uri, IllegalStateException("No video to trim"))
            return
        }
        val output = File(outputDirectory, outputName)
        transformer = ExportUseCase(context).trim(uri, range.start, range.end, false, output) { error ->
            transformer = null
            if (error == null) listener?.finishWithResult(true, Uri.fromFile(output), (range.end - range.start).toDouble())
            else listener?.onExportError(uri, error)
        }
    }

    fun onDestroy() {
        transformer?.cancel()
    }
}
