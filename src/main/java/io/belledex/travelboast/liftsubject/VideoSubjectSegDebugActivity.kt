/*
 * Debug screen that runs subject lifting on a picked video and reports its progress. onCreate
 * binds ten views, throwing an exception that names the first one missing, and then wires the
 * picker, two spinners and three buttons. A picked item with a positive duration is stored and
 * started through startProcessing. startProcessing reads the switch and spinners into a
 * VideoSubjectLifter.Config and creates a fresh AtomicBoolean as cancelFlag. It then starts a
 * LiftRunnable on its own thread. Cancel and onDestroy both set that flag, and a non-null
 * cancelFlag blocks any new run.
 */
package io.belledex.travelboast.liftsubject

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBindings
import app.ui.binding.SettingsScreenBinding
import app.handlers.ClickDispatcher3
import io.belledex.travelboast.R
import app.media.MediaPicker
import app.media.PickMode
import app.segmentation.FrameSize
import segmentation.LiftRunnable
import app.segmentation.OutputMode
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class VideoSubjectSegDebugActivity : ComponentActivity() {
    lateinit var binding: SettingsScreenBinding
    lateinit var mediaPicker: MediaPicker

    /**
     * Last picked video; startProcessing does nothing while this is null, and Run stays disabled
     * until it is set.
     */
    var selectedVideoUri: Uri? = null
    /**
     * Non-null while a run is in progress; it is shared with the worker thread, which is why it is
     * atomic.
     */
    var cancelFlag: AtomicBoolean? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_video_subject_seg_debug, null, false)
        // Set before each lookup, so the throw below names exactly the first view that came back
        // null.
        var missingId = R.id.btnCancel
        val btnCancel: Button? = ViewBindings.findChildViewById(view, R.id.btnCancel)
        if (btnCancel != null) {
            missingId = R.id.btnPick
            val btnPick: Button? = ViewBindings.findChildViewById(view, R.id.btnPick)
            if (btnPick != null) {
                missingId = R.id.btnRun
                val btnRun: Button? = ViewBindings.findChildViewById(view, R.id.btnRun)
                if (btnRun != null) {
                    missingId = R.id.imagePreview
                    val imagePreview: ImageView? = ViewBindings.findChildViewById(view, R.id.imagePreview)
                    if (imagePreview != null) {
                        missingId = R.id.progress
                        val progress: ProgressBar? = ViewBindings.findChildViewById(view, R.id.progress)
                        if (progress != null) {
                            val root = view as LinearLayout
                            missingId = R.id.spinnerInferenceSize
                            val spinnerInferenceSize: Spinner? = ViewBindings.findChildViewById(view, R.id.spinnerInferenceSize)
                            if (spinnerInferenceSize != null) {
                                missingId = R.id.spinnerStride
                                val spinnerStride: Spinner? = ViewBindings.findChildViewById(view, R.id.spinnerStride)
                                if (spinnerStride != null) {
                                    missingId = R.id.switchPackedAlpha
                                    val switchPackedAlpha: Switch? = ViewBindings.findChildViewById(view, R.id.switchPackedAlpha)
                                    if (switchPackedAlpha != null) {
                                        missingId = R.id.txtStatus
                                        val txtStatus: TextView? = ViewBindings.findChildViewById(view, R.id.txtStatus)
                                        if (txtStatus != null) {
                                            missingId = R.id.videoResult
                                            val videoResult: VideoView? = ViewBindings.findChildViewById(view, R.id.videoResult)
                                            if (videoResult != null) {
                                                // root fills both the root slot and its container
                                                // slot in the binding.
                                                binding = SettingsScreenBinding(
                                                    root, btnCancel, btnPick, btnRun, imagePreview, progress, root,
                                                    spinnerInferenceSize, spinnerStride, switchPackedAlpha,
                                                    txtStatus, videoResult
                                                )
                                                setContentView(root)

                                                // The picker registers its launchers as it is made. Its
                                                // result is ActivityCallback's kind 1, written here: a
                                                // video is run at once.
                                                mediaPicker = MediaPicker(this).apply {
                                                    pickMode = PickMode.MEDIA
                                                    onResult = { picked ->
                                                        if (picked.sourceDurationMs > 0.0) {
                                                            selectedVideoUri = picked.sourceUri
                                                            startProcessing()
                                                        } else {
                                                            Toast.makeText(this@VideoSubjectSegDebugActivity, "Pick a video, not an image", Toast.LENGTH_SHORT).show()
                                                        }
                                                    }
                                                }

                                                // The labels list is parallel to inferenceSizes, so
                                                // spinner position 1 shows "512" and maps to 512 in
                                                // startProcessing.
                                                binding.qualitySpinner.adapter = ArrayAdapter(
                                                    this,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    inferenceSizeLabels
                                                )
                                                // Adapts the strides list directly, and each Int is
                                                // shown through toString, so the spinner position is
                                                // also the index into strides.
                                                binding.formatSpinner.adapter = ArrayAdapter(
                                                    this,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    strides
                                                )

                                                binding.secondButton.setOnClickListener(ClickDispatcher3(this, 4))

                                                // Run (ViewClickHandler's kind 1) and Cancel (app/faq's
                                                // ActionClickListener kind 5), written here.
                                                binding.thirdButton.setOnClickListener { startProcessing() }

                                                binding.firstButton.setOnClickListener { cancelFlag?.set(true) }
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun startProcessing() {
        // Without a picked video there is nothing to run.
        val inputUri = selectedVideoUri ?: return
        // Refuses a second run while one is active; this method never clears the flag.
        if (cancelFlag != null) return

        val outputMode = if (binding.enableSwitch.isChecked) OutputMode.PACKED_ALPHA else OutputMode.BLACK_BACKGROUND
        // Spinner positions index the companion lists, e.g. position 2 gives 1024 and a stride
        // position of 0 gives 1.
        val size = inferenceSizes.get(binding.qualitySpinner.selectedItemPosition)
        val stride = strides.get(binding.formatSpinner.selectedItemPosition)
        // maxFrames caps the work at 120 frames; the stride sets how many frames are skipped
        // between inferences.
        val config = VideoSubjectLifter.Config(
            outputMode = outputMode,
            maxInferenceSize = size,
            strideFrames = stride,
            maxFrames = 120
        )

        val outDir = File(getExternalFilesDir(null), "lift-subject-video")
        // The name joins the current millis with "packed" or "black", so runs with different
        // output modes or times never share a base file.
        val outBase = File(outDir, "lift-${System.currentTimeMillis()}-${if (config.outputMode == OutputMode.PACKED_ALPHA) "packed" else "black"}")
        // Each run gets its own flag, so setting one to true affects only that run's worker.
        val cancel = AtomicBoolean(false)
        cancelFlag = cancel

        // true here means busy: it enables Cancel and disables Pick, Run, the switch and both
        // spinners.
        setControlsEnabled(true)
        // Stops any earlier result playing, hides the player and clears the preview before new
        // frames come in.
        binding.videoView.stopPlayback()
        binding.videoView.visibility = View.GONE
        binding.previewImage.visibility = View.VISIBLE
        binding.previewImage.setImageDrawable(null)
        binding.progressBar.progress = 0
        binding.statusText.text = "Processing…"

        val processor = VideoSubjectLifter(context = applicationContext)
        // The work runs off the main thread on a thread named VideoSubjectLifter; the runnable
        // gets the activity, the cancel flag and the output base.
        Thread(LiftRunnable(processor, inputUri, outBase, config, cancel, this), "VideoSubjectLifter").start()
    }

    /**
     * enabled means a run is in progress, so every control except Cancel is the negation; Run also
     * needs a selected video.
     */
    fun setControlsEnabled(enabled: Boolean) {
        binding.secondButton.isEnabled = !enabled
        binding.thirdButton.isEnabled = !enabled && selectedVideoUri != null
        binding.firstButton.isEnabled = enabled
        binding.enableSwitch.isEnabled = !enabled
        binding.qualitySpinner.isEnabled = !enabled
        binding.formatSpinner.isEnabled = !enabled
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Signals the worker to stop; this does nothing if no run was ever started.
        cancelFlag?.set(true)
    }

    companion object {
        /**
         * Each index here must line up with inferenceSizeLabels, since both are read by spinner
         * position.
         */
        val inferenceSizes = listOf(256, 512, 1024)
        val inferenceSizeLabels = listOf("256", "512", "1024")
        val strides = listOf(1, 2, 3)

        /**
         * Average milliseconds per frame: count 4 and totalMs 50 give "12.5", and a count of 0 or
         * below gives "-" to avoid dividing by zero.
         */
        fun formatPerFrameMs(count: Int, totalMs: Long): String {
            if (count <= 0) return "-"
            val avg = totalMs.toDouble() / count.toDouble()
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            return String.format(Locale.US, "%.1f", avg)
        }

        /**
         * Renders the size as width x height, e.g. 1920 and 1080 give "1920x1080".
         */
        fun formatConfigLabel(size: FrameSize): String {
            return size.width.toString() + "x" + size.height
        }
    }
}
