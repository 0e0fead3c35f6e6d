package io.belledex.travelboast.liftsubject

import android.content.Intent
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
import androidx.activity.ComponentActivity
import co.k0_2
import app.ui.binding.SettingsScreenBinding
import app.faq.ActionClickListener
import app.handlers.ActivityCallback
import app.handlers.ClickDispatcher3
import app.handlers.ViewClickHandler
import io.belledex.travelboast.R
import app.media.MediaPicker
import app.segmentation.FrameSize
import segmentation.LiftRunnable
import app.segmentation.OutputMode
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class VideoSubjectSegDebugActivity : ComponentActivity() {
    lateinit var binding: SettingsScreenBinding
    lateinit var mediaPicker: MediaPicker

    var selectedVideoUri: Uri? = null
    var cancelFlag: AtomicBoolean? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_video_subject_seg_debug, null, false)
        var missingId = R.id.btnCancel
        val btnCancel: Button? = k0_2.d(view, R.id.btnCancel)
        if (btnCancel != null) {
            missingId = R.id.btnPick
            val btnPick: Button? = k0_2.d(view, R.id.btnPick)
            if (btnPick != null) {
                missingId = R.id.btnRun
                val btnRun: Button? = k0_2.d(view, R.id.btnRun)
                if (btnRun != null) {
                    missingId = R.id.imagePreview
                    val imagePreview: ImageView? = k0_2.d(view, R.id.imagePreview)
                    if (imagePreview != null) {
                        missingId = R.id.progress
                        val progress: ProgressBar? = k0_2.d(view, R.id.progress)
                        if (progress != null) {
                            val root = view as LinearLayout
                            missingId = R.id.spinnerInferenceSize
                            val spinnerInferenceSize: Spinner? = k0_2.d(view, R.id.spinnerInferenceSize)
                            if (spinnerInferenceSize != null) {
                                missingId = R.id.spinnerStride
                                val spinnerStride: Spinner? = k0_2.d(view, R.id.spinnerStride)
                                if (spinnerStride != null) {
                                    missingId = R.id.switchPackedAlpha
                                    val switchPackedAlpha: Switch? = k0_2.d(view, R.id.switchPackedAlpha)
                                    if (switchPackedAlpha != null) {
                                        missingId = R.id.txtStatus
                                        val txtStatus: TextView? = k0_2.d(view, R.id.txtStatus)
                                        if (txtStatus != null) {
                                            missingId = R.id.videoResult
                                            val videoResult: VideoView? = k0_2.d(view, R.id.videoResult)
                                            if (videoResult != null) {
                                                binding = SettingsScreenBinding(
                                                    root, btnCancel, btnPick, btnRun, imagePreview, progress, root,
                                                    spinnerInferenceSize, spinnerStride, switchPackedAlpha,
                                                    txtStatus, videoResult
                                                )
                                                setContentView(root)

                                                mediaPicker = MediaPicker(this).apply {
                                                    setMode(MediaPicker.Mode.MEDIA)
                                                    register()
                                                    onPicked = ActivityCallback(this@VideoSubjectSegDebugActivity, 1)
                                                }

                                                binding.qualitySpinner.adapter = ArrayAdapter(
                                                    this,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    inferenceSizeLabels
                                                )
                                                binding.formatSpinner.adapter = ArrayAdapter(
                                                    this,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    strides
                                                )

                                                binding.secondButton.setOnClickListener(ClickDispatcher3(this, 4))

                                                binding.thirdButton.setOnClickListener(ViewClickHandler(this, 1))

                                                binding.firstButton.setOnClickListener(ActionClickListener(this, 5))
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
        val inputUri = selectedVideoUri ?: return
        if (cancelFlag != null) return

        val outputMode = if (binding.enableSwitch.isChecked) OutputMode.PACKED_ALPHA else OutputMode.BLACK_BACKGROUND
        val size = inferenceSizes.get(binding.qualitySpinner.selectedItemPosition)
        val stride = strides.get(binding.formatSpinner.selectedItemPosition)
        val config = VideoSubjectLifter.Config(
            outputMode = outputMode,
            maxInferenceSize = size,
            strideFrames = stride,
            maxFrames = 120
        )

        val outDir = File(getExternalFilesDir(null), "lift-subject-video")
        val outBase = File(outDir, "lift-${System.currentTimeMillis()}-${if (config.outputMode == OutputMode.PACKED_ALPHA) "packed" else "black"}")
        val cancel = AtomicBoolean(false)
        cancelFlag = cancel

        setControlsEnabled(true)
        binding.videoView.stopPlayback()
        binding.videoView.visibility = View.GONE
        binding.previewImage.visibility = View.VISIBLE
        binding.previewImage.setImageDrawable(null)
        binding.progressBar.progress = 0
        binding.statusText.text = "Processing…"

        val processor = VideoSubjectLifter(context = applicationContext)
        Thread(LiftRunnable(processor, inputUri, outBase, config, cancel, this), "VideoSubjectLifter").start()
    }

    fun setControlsEnabled(enabled: Boolean) {
        binding.secondButton.isEnabled = !enabled
        binding.thirdButton.isEnabled = !enabled && selectedVideoUri != null
        binding.firstButton.isEnabled = enabled
        binding.enableSwitch.isEnabled = !enabled
        binding.qualitySpinner.isEnabled = !enabled
        binding.formatSpinner.isEnabled = !enabled
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mediaPicker.resultHandler.handleResult(requestCode, resultCode, data)
    }

    public override fun onDestroy() {
        super.onDestroy()
        cancelFlag?.set(true)
    }

    companion object {
        val inferenceSizes = listOf<Int>()
        val inferenceSizeLabels = listOf<String>()
        val strides = listOf<Int>()

        fun formatAverageMs(count: Int, totalMs: Long): String {
            if (count <= 0) return "-"
            val avg = totalMs.toDouble() / count.toDouble()
            return String.format(Locale.US, "", avg)
        }

        fun formatConfigLabel(size: FrameSize): String {
            return size.width.toString() + "" + size.height
        }
    }
}
