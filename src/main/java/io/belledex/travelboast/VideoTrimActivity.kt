/*
 * Hosts a video trimming screen that takes a source video URI from the launching intent and
 * configures the editor view with an output file under the app's files directory and a 2 to 10
 * second duration window. Tapping done shows a non-cancelable dialog and starts the save. The
 * editor then reports back through the ExportListener overrides, which dismiss that dialog, set
 * the activity result with the URI and duration, and finish.
 */
package io.belledex.travelboast

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import databinding.ActivityVideoTrimBinding
import common.ThemeHelper
import common.WindowSetup
import java.io.File
import java.util.UUID

class VideoTrimActivity : AppCompatActivity(), VideoEditorView.ExportListener {

    companion object {
        /**
         * Equal to Activity.RESULT_CANCELED (0), so a failed export reads as a cancellation to the
         * caller.
         */
        const val NO_RESULT_CODE = 0
    }

    object VideoFileChecker {
        /**
         * Matches the names this activity generates, for example video_<uuid>.mp4.
         */
        fun isVideoFile(file: File): Boolean {
            return file.name.startsWith("video_") && file.name.endsWith(".mp4")
        }
    }

    private lateinit var binding: ActivityVideoTrimBinding
    /**
     * A new random name is made for each activity instance, so one export never overwrites an
     * earlier one.
     */
    private val outputFileName = "video_${UUID.randomUUID()}.mp4"

    @SuppressLint("InflateParams")
    private lateinit var saveDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        val backgroundColor = ContextCompat.getColor(this, R.color.background_video_color)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(backgroundColor),
            navigationBarStyle = SystemBarStyle.dark(backgroundColor)
        )
        super.onCreate(savedInstanceState)

        ThemeHelper.applyTheme(this)

        binding = ActivityVideoTrimBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowSetup.applyTopInset(this, binding.toolbar)
        WindowSetup.applyBottomInset(this, binding.bottom)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        binding.upButton.setOnClickListener { finish() }
        // The dialog is cancelable false, so it stays up until finishWithResult dismisses it.
        binding.doneButton.setOnClickListener {
            saveDialog.show()
            binding.videoEditor.saveVideo()
        }

        val saveDialogBuilder = AlertDialog.Builder(this)
        saveDialogBuilder.setView(layoutInflater.inflate(R.layout.view_video_export_dialog, null))
        saveDialogBuilder.setCancelable(false)
        saveDialog = saveDialogBuilder.create()

        val videoUri = intent.extras?.get("VIDEO_URI") as Uri?

        val outputDirectory = File(filesDir, "photos")
        if (!outputDirectory.exists()) {
            outputDirectory.mkdir()
        }
        val outputFileDirectory = outputDirectory.absolutePath

        // With no URI there is nothing to trim, so the activity closes without setting a result.
        if (videoUri == null) {
            finish()
            return
        }

        binding.videoEditor.setExportListener(this)
        binding.videoEditor.setVideoURI(videoUri)
        binding.videoEditor.setVideoOutputDirectory(outputFileDirectory)
        binding.videoEditor.setVideoOutputName(outputFileName)
        binding.videoEditor.setVideoInformationVisibility(true)
        // Durations in milliseconds
        binding.videoEditor.setMaxDuration(10000)
        binding.videoEditor.setMinDuration(2000)
    }

    override fun onExportError(videoUri: Uri?, exception: Exception) {
        Toast.makeText(this, R.string.export_error_occurred, Toast.LENGTH_SHORT).show()

        // Reports failure with a zero duration, giving the caller a NO_RESULT_CODE result.
        finishWithResult(false, videoUri, 0.0)
    }

    /**
     * Reached through the listener registered on the editor, and also called by onExportError.
     */
    override fun finishWithResult(success: Boolean, videoUri: Uri?, videoDuration: Double) {
        saveDialog.dismiss()

        val resultCode = if (success) RESULT_OK else NO_RESULT_CODE
        val resultIntent = Intent().apply {
            putExtra("VIDEO_RESULT_URI", videoUri)
            putExtra("VIDEO_RESULT_DURATION", videoDuration)
        }

        setResult(resultCode, resultIntent)

        finish()
    }

    override fun onDestroy() {
        // Lets the editor view release its own resources before the activity is torn down.
        binding.videoEditor.onDestroy()

        super.onDestroy()
    }
}
