package io.belledex.travelboast.liftsubject

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBindings
import databinding.SubjectSegDebugBinding
import app.segmentation.SegmentResultHandler
import io.belledex.travelboast.R
import app.media.MediaPicker
import app.media.PickMode

class SubjectSegDebugActivity : ComponentActivity() {
    lateinit var binding: SubjectSegDebugBinding
    lateinit var mediaPicker: MediaPicker

    lateinit var liftProcessor: SubjectSegmenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_subject_seg_debug, null, false)
        var missingId = R.id.btnPick
        val btnPick: Button? = ViewBindings.findChildViewById(view, R.id.btnPick)
        if (btnPick != null) {
            missingId = R.id.imageOriginal
            val imageOriginal: ImageView? = ViewBindings.findChildViewById(view, R.id.imageOriginal)
            if (imageOriginal != null) {
                missingId = R.id.imageResult
                val imageResult: ImageView? = ViewBindings.findChildViewById(view, R.id.imageResult)
                if (imageResult != null) {
                    val root = view as LinearLayout
                    missingId = R.id.txtStatus
                    val txtStatus: TextView? = ViewBindings.findChildViewById(view, R.id.txtStatus)
                    if (txtStatus != null) {
                        binding = SubjectSegDebugBinding(root, btnPick, imageOriginal, imageResult, root, txtStatus)
                        setContentView(root)

                        // The picker registers its launchers as it is made; a picture skips the
                        // editor in IMAGE_NO_CROP.
                        mediaPicker = MediaPicker(this).apply {
                            pickMode = PickMode.IMAGE_NO_CROP
                            onResult = { segment(it.sourceUri) }
                        }

                        liftProcessor = SubjectSegmenter(this)

                        // DebugClickListener's kind 2, written here.
                        binding.btnPick.setOnClickListener { mediaPicker.reopenPicker() }
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /** Decodes the picked picture and runs subject segmentation (AssetsDownloadCallback's kind 1, written here). */
    private fun segment(uri: Uri) {
        binding.statusText.text = "Loading bitmap\u2026"
        // Both previews are cleared first, so a failed decode does not leave the previous
        // images on screen.
        binding.inputImage.setImageDrawable(null)
        binding.outputImage.setImageDrawable(null)
        // An exception, a null stream, or data BitmapFactory cannot decode all yield null,
        // which leads to the failure branch.
        val bitmap = try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (ex: Exception) {
            null
        }
        if (bitmap == null) {
            binding.statusText.text = "Failed to decode bitmap"
            Toast.makeText(this, "Failed to decode bitmap", Toast.LENGTH_SHORT).show()
        } else {
            binding.inputImage.setImageBitmap(bitmap)
            binding.statusText.text = "Running subject segmentation\u2026"
            liftProcessor.segmentAsync(bitmap, true, SegmentResultHandler(this))
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        liftProcessor.close()
    }
}
