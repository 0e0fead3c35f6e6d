package io.belledex.travelboast.mediaeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.media.PickMode
import app.media2.MediaOrigin
import app.media2.SourceFingerprint
import app.callbacks.ActivityHolder
import app.mediaedit.CancelExportAction
import app.mediaedit.CutoutSuspendLambda
import app.mediaedit.ExportSuspendLambda
import app.mediaedit.FrameGrabSuspendLambda
import app.mediaedit.MediaEditResult
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect
import app.mediaedit.PickProfile
import app.mediaedit.PlaybackRateSetter
import app.mediaedit.PlaybackToggleListener
import app.mediaedit.ReleaseAndDeleteOutputAction
import app.mediaedit.TrimRange
import app.mediaedit.VideoCutoutResultHandler
import app.mediaedit.VideoPlayerController
import app.mediaedit.subjectLifterLift
import databinding.ActivityMediaEditBinding
import io.belledex.travelboast.R
import io.belledex.travelboast.liftsubject.SubjectSegmenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Edits a picked photo or video before it goes on the route (MediaEditContract): the crop under
 * the canvas's frame, the subject cutout toggle (saveButton), flip, revert and, for a video, the
 * trim with its play/pause preview. Export writes the result (ExportUseCase) and gives back its
 * uri, crop, duration, state and origin.
 */
class MediaEditActivity : AppCompatActivity() {
    class VideoInfo(val width: Int, val height: Int, val durationMs: Long)

    lateinit var binding: ActivityMediaEditBinding
    lateinit var request: MediaEditRequest
    lateinit var initialState: MediaEditState
    lateinit var state: MediaEditState
    lateinit var saveDialog: AlertDialog
    lateinit var liftProcessor: SubjectSegmenter
    val cutoutEngine by lazy { ExportUseCase(applicationContext) }
    var sourceBitmap: Bitmap? = null
    /** A picture with transparency: shown whole in the frame, with no cutout to offer. */
    var forceFit = false
    var previewView: View? = null
    var cutoutPreview: ImageView? = null
    var videoInfo: VideoInfo? = null
    var trimRange: TrimRange? = null
    var videoPreview: VideoPlayerController? = null
    var initialCropPending = false
    var previewJob: Job? = null
    var playbackJob: Job? = null
    /** Cancels the video export under way. */
    @JvmField var backCallback: (() -> Unit)? = null
    private var lifted: Pair<Bitmap, SubjectSegmenter.SegmentationResult.Success>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_edit)
        binding = ActivityMediaEditBinding(
            findViewById<View>(R.id.upButton)!!, findViewById(R.id.revertButton)!!, findViewById(R.id.flipButton)!!,
            findViewById(R.id.saveButton)!!, findViewById(R.id.doneButton)!!, findViewById(R.id.cropCanvas)!!,
            findViewById(R.id.progressBar)!!, findViewById(R.id.hintText)!!, findViewById<View>(R.id.linearL)!!,
            findViewById(R.id.playPauseButton)!!, findViewById(R.id.trimmer)!!,
        )
        request = readRequest(intent)
        initialState = request.initialState ?: MediaEditState(cutoutOn = isCutoutAvailable() && request.cutoutDefaultOn)
        state = initialState
        liftProcessor = SubjectSegmenter(this)
        saveDialog = AlertDialog.Builder(this).setView(R.layout.view_video_export_dialog).setCancelable(false).create()
        binding.saveButton.visibility = if (isCutoutAvailable()) View.VISIBLE else View.GONE
        binding.saveButton.isChecked = state.cutoutOn
        binding.saveButton.addOnCheckedChangeListener(PlaybackToggleListener(this))
        binding.upButton.setOnClickListener { finish() }
        binding.flipButton.setOnClickListener { flip() }
        binding.revertButton.setOnClickListener { revert() }
        binding.doneButton.setOnClickListener { export() }
        binding.cropCanvas.onCropChanged = { crop ->
            state = state.copy(cropRect = crop)
            updateDoneButton(currentState())
        }
        setToolsEnabled(false)
        lifecycleScope.launch {
            if (request.isVideo) VideoSetupCoroutine(this@MediaEditActivity).run()
            else setUpImageCoroutine(this@MediaEditActivity, request.initialState == null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        backCallback?.invoke()
        videoPreview?.let {
            it.handler.removeCallbacks(it.positionPoller)
            it.player.release()
        }
        liftProcessor.close()
    }

    /**
     * The cutout is offered, when the request allows it, for pictures and videos without
     * transparency (a packed-alpha video has its own).
     */
    fun isCutoutAvailable() = request.cutoutAvailable && !forceFit && !request.packedAlpha

    /** The state with the canvas's crop and the trimmer's range. */
    fun currentState(): MediaEditState = state.copy(
        cropRect = binding.cropCanvas.cropRect ?: state.cropRect,
        trimStartMs = trimRange?.start ?: state.trimStartMs,
        trimEndMs = trimRange?.end ?: state.trimEndMs,
    )

    fun setToolsEnabled(enabled: Boolean) {
        for (button in listOf(binding.flipButton, binding.saveButton, binding.doneButton)) button.isEnabled = enabled
        binding.revertButton.isEnabled = enabled && !currentState().sameAs(initialState)
    }

    /** Revert is offered once the edit differs from where it started. */
    fun updateDoneButton(state: MediaEditState) {
        binding.revertButton.isEnabled = !state.sameAs(initialState)
    }

    /** A cutout or a transparent picture may sit inside the frame; other content covers it. */
    fun updateFitMode() {
        binding.cropCanvas.allowOverflow = forceFit || state.cutoutOn
        binding.cropCanvas.refresh()
    }

    /** The subject of [bitmap] (kept for the picture it was lifted from); fails when there is none. */
    suspend fun cutoutFrame(bitmap: Bitmap): SubjectSegmenter.SegmentationResult.Success =
        lifted?.takeIf { it.first === bitmap }?.second ?: subjectLifterLift(liftProcessor, bitmap).also { lifted = bitmap to it }

    /**
     * Shows the picture turned and flipped, cut out when the cutout is on. Without a subject the
     * hint shows, and a fresh edit ([createFallbackState]) turns the cutout off.
     */
    fun updateImagePreview(createFallbackState: Boolean) {
        val source = sourceBitmap ?: return
        val preview = previewView as? ImageView ?: return
        previewJob?.cancel()
        if (!state.cutoutOn) {
            preview.setImageBitmap(ExportUseCase.oriented(source, state.orientation))
            return
        }
        previewJob = lifecycleScope.launch {
            val subject = try {
                cutoutFrame(source).bitmap
            } catch (e: Exception) {
                null
            }
            if (subject == null) {
                binding.hintText.visibility = View.VISIBLE
                if (createFallbackState) {
                    initialState = initialState.copy(cutoutOn = false)
                    binding.saveButton.isChecked = false
                }
            }
            preview.setImageBitmap(ExportUseCase.oriented(subject ?: source, state.orientation))
        }
    }

    fun hideNoObjectHint() {
        binding.hintText.visibility = View.GONE
    }

    /**
     * The video preview shows the state's flip and, paused with the cutout on, the subject of the
     * frame at the playhead over the video (FrameGrabSuspendLambda); without a subject the hint shows.
     */
    fun restartVideoPreview() {
        val flip = if (state.orientation.flipped) -1f else 1f
        (binding.cropCanvas.content as? ViewGroup)?.getChildAt(0)?.scaleX = flip
        val overlay = cutoutPreview ?: return
        val info = videoInfo ?: return
        val player = videoPreview?.player ?: return
        previewJob?.cancel()
        overlay.visibility = View.GONE
        if (!state.cutoutOn || player.isPlaying) return
        val grab = FrameGrabSuspendLambda(this, player.currentPosition, info.width, info.height)
        previewJob = lifecycleScope.launch {
            val subject = withContext(Dispatchers.IO, grab)?.let {
                try {
                    cutoutFrame(it).bitmap
                } catch (e: Exception) {
                    null
                }
            }
            if (subject == null) {
                binding.hintText.visibility = View.VISIBLE
                return@launch
            }
            overlay.setImageBitmap(subject)
            overlay.scaleX = flip
            overlay.visibility = View.VISIBLE
        }
    }

    /** Mirrors the content and its crop rect (x = 0.1, width = 0.3 becomes x = 0.6). */
    fun flip() {
        var state = currentState()
        state = state.copy(
            orientation = MediaOrientation(state.orientation.quarterTurns, !state.orientation.flipped),
            cropRect = state.cropRect?.let { NormRect(1.0 - (it.x + it.width), it.y, it.width, it.height) },
        )
        this.state = state
        binding.cropCanvas.orientation = state.orientation
        binding.cropCanvas.cropRect = state.cropRect
        binding.cropCanvas.refresh()
        updateDoneButton(state)
        if (request.isVideo) restartVideoPreview() else updateImagePreview(false)
    }

    /** Back to the state the edit started from, trim included. */
    fun revert() {
        state = initialState
        binding.cropCanvas.orientation = initialState.orientation
        binding.cropCanvas.cropRect = initialState.cropRect
        binding.saveButton.isChecked = initialState.cutoutOn
        updateFitMode()
        updateDoneButton(initialState)
        if (!request.isVideo) {
            updateImagePreview(false)
            return
        }
        val videoInfo = videoInfo ?: return
        val videoPreview = videoPreview ?: return
        val range = TrimRange(videoInfo.durationMs, request.minDurationMs, request.maxDurationMs, initialState.trimStartMs, initialState.trimEndMs)
        trimRange = range
        binding.trimmer.range = range
        binding.trimmer.invalidate()
        videoPreview.player.pause()
        videoPreview.loopStartMs = range.start
        videoPreview.loopEndMs = range.end
        videoPreview.player.seekTo(range.start)
        restartVideoPreview()
    }

    /**
     * Writes the result: a picture at once (with its cutout), a video through the Transformer; with
     * the cutout on (app/callbacks/ActionClickListener's branch), the trimmed video goes to the
     * cache, and from there VideoCutoutResultHandler cuts it out into files/photos/video_alpha_*.mp4.
     * A packed-alpha video stays one, its halves cropped alike.
     */
    fun export() {
        if (playbackJob != null || backCallback != null) return
        val state = currentState()
        this.state = state
        if (request.isVideo) {
            videoPreview?.player?.pause()
            setExporting(true)
            val info = videoInfo
            if (request.packedAlpha && info != null) {
                // ActionClickListener's first branch: a packed-alpha video (a cutout's) is cropped
                // and turned half by half (MediaEditBinding) into a new video_alpha_*.mp4.
                val crop = state.fitCropTo(info.width, info.height).cropRect!!
                val outWidth = if (state.orientation.isSideways()) info.height else info.width
                val maxWidth = (request.output as? MediaEditRequest.OutputFormat.AvatarSquare)?.maxSize ?: outWidth
                // Encoders need an even width of at least 2.
                val width = maxOf(2, minOf(crop.width * outWidth, maxWidth.toDouble()).toInt() and 1.inv())
                val (originX, originY) = MediaEditBinding.mapPoint(state.orientation, crop, 0.0, 0.0)
                val (rightX, rightY) = MediaEditBinding.mapPoint(state.orientation, crop, 1.0, 0.0)
                val (bottomX, bottomY) = MediaEditBinding.mapPoint(state.orientation, crop, 0.0, 1.0)
                // Row-major 2x3 affine matrix: the mapped unit x and y steps, then the mapped origin.
                val matrix = floatArrayOf(
                    (rightX - originX).toFloat(), (bottomX - originX).toFloat(), originX.toFloat(),
                    (rightY - originY).toFloat(), (bottomY - originY).toFloat(), originY.toFloat(),
                )
                val output = File(File(filesDir, "photos").apply { mkdirs() }, "video_alpha_" + UUID.randomUUID() + ".mp4")
                val transformer = cutoutEngine.trim(request.uri, state.trimStartMs, state.trimEndMs, false, output, listOf(MediaEditBinding(matrix, width))) {
                    backCallback = null
                    onExportResult(if (it != null) Result.failure(it)
                    else Result.success(MediaEditResult(Uri.fromFile(output), null, state.trimDurationMs() / 1000, state, request.origin)))
                }
                backCallback = ReleaseAndDeleteOutputAction(transformer, output)
                return
            }
            if (isCutoutAvailable() && state.cutoutOn) {
                // One flag is shared by the result handler and the cancellation.
                val cancelled = AtomicBoolean(false)
                val tempFile = File(cacheDir, "media_edit_" + UUID.randomUUID() + ".mp4")
                val output = File(File(filesDir, "photos").apply { mkdirs() }, "video_alpha_" + UUID.randomUUID() + ".mp4")
                val handler = VideoCutoutResultHandler(cancelled, cutoutEngine, tempFile, output, PlaybackRateSetter(this),
                    ActivityHolder(this), ExportUseCase.ExportCrop(state))
                val transformer = cutoutEngine.trim(request.uri, state.trimStartMs, state.trimEndMs, state.orientation.flipped, tempFile) {
                    handler.invoke(it ?: (state.trimDurationMs() / 1000))
                }
                backCallback = CancelExportAction(cancelled, transformer, tempFile, output)
                return
            }
            val transformer = cutoutEngine.exportVideo(request, state) {
                backCallback = null
                onExportResult(it)
            }
            backCallback = { transformer.cancel() }
        } else {
            saveDialog.show()
            playbackJob = lifecycleScope.launch(block = ExportSuspendLambda(this, state, CutoutSuspendLambda(this)))
        }
    }

    fun setExporting(exporting: Boolean) {
        binding.progressBar.isIndeterminate = true
        binding.progressBar.visibility = if (exporting) View.VISIBLE else View.GONE
        setToolsEnabled(!exporting)
    }

    /** The share of the video's export done (0 to 1), as the cutout reports it. */
    fun setExportProgress(progress: Float) {
        binding.progressBar.isIndeterminate = false
        binding.progressBar.progress = (progress * binding.progressBar.max).toInt()
    }

    /**
     * The written result goes back to the caller, with the request's origin unless it names its
     * own; a failure is told and the edit stays open.
     */
    @JvmName("onExportResult")
    fun onExportResult(result: Result<MediaEditResult>) {
        saveDialog.dismiss()
        val edited = result.getOrElse {
            setExporting(false)
            Toast.makeText(this, R.string.export_error_occurred, Toast.LENGTH_SHORT).show()
            return
        }
        val data = Intent()
            .putExtra("resultUri", edited.uri)
            .putExtra("resultDuration", edited.durationSec)
            .putExtra("resultState", Bundle().also { (edited.state ?: state).saveTo(it) })
        edited.cropRect?.let { data.putExtra("resultCropRect", doubleArrayOf(it.left, it.top, it.right, it.bottom)) }
        (edited.origin ?: request.origin)?.let { origin ->
            data.putExtra("resultOrigin", Bundle().apply {
                putString("copy", origin.copyName)
                putString("gallery", origin.galleryUri)
                origin.fingerprint?.let {
                    putLong("size", it.size)
                    putLong("duration", it.durationMs)
                }
                putString("result", origin.resultName)
                putBoolean("packedAlpha", origin.packedAlpha)
            })
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        /** A source that is no longer where it was picked is edited from the app's copy: the user is told. */
        fun showOriginalInCloud(activity: MediaEditActivity) {
            if (activity.request.sourceNotice) Toast.makeText(activity, R.string.media_editor_source_notice, Toast.LENGTH_LONG).show()
        }

        /** The request as MediaEditContract puts it in the intent. */
        @Suppress("DEPRECATION")
        fun readRequest(intent: Intent): MediaEditRequest {
            val origin = intent.getBundleExtra("origin")?.let {
                MediaOrigin(
                    it.getString("copy"), it.getString("gallery"),
                    if (it.containsKey("size")) SourceFingerprint(it.getLong("size"), it.getLong("duration")) else null,
                    it.getString("result"), it.getBoolean("packedAlpha"),
                )
            }
            val cutoutDefaultOn = intent.getBooleanExtra("cutoutDefaultOn", false)
            return MediaEditRequest(
                intent.getParcelableExtra<Uri>("uri")!!,
                intent.getBooleanExtra("isVideo", false),
                if (intent.hasExtra("avatarMaxSize")) {
                    MediaEditRequest.OutputFormat.AvatarSquare(intent.getIntExtra("avatarMaxSize", 0), intent.getBooleanExtra("avatarTrimCutout", false))
                } else MediaEditRequest.OutputFormat.Default,
                intent.getBooleanExtra("cutoutAvailable", false),
                cutoutDefaultOn,
                intent.getLongExtra("minDurationMs", 0L),
                intent.getLongExtra("maxDurationMs", Long.MAX_VALUE),
                intent.getBundleExtra("initialState")?.let(MediaEditState::fromBundle),
                intent.getBooleanExtra("reEdit", false),
                origin,
                intent.getBooleanExtra("sourceNotice", false),
                intent.getBooleanExtra("packedAlpha", false),
                intent.getStringExtra("pickMode")?.let { PickProfile(PickMode.valueOf(it), cutoutDefaultOn, intent.getBooleanExtra("pickTrimCutout", false)) },
            )
        }
    }
}
