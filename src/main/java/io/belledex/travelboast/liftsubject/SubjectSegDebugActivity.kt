/*
 * Debug screen for picking an image and running subject segmentation on it. onCreate inflates the
 * layout and resolves four views in order, throwing an exception that names the first one missing.
 * It then builds a MediaPicker in IMAGE_NO_CROP mode whose result goes to AssetsDownloadCallback
 * with kind 1, and creates the SubjectSegmenter. The Pick button reopens the picker. The activity
 * owns the segmenter and closes it in onDestroy, so that object lives exactly as long as the
 * screen.
 */
package io.belledex.travelboast.liftsubject

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBindings
import databinding.SubjectSegDebugBinding
import app.handlers.AssetsDownloadCallback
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
        // Set before each lookup, so on failure it already holds the id of the view that came back
        // null.
        var missingId = R.id.btnPick
        val btnPick: Button? = ViewBindings.findChildViewById(view, R.id.btnPick)
        if (btnPick != null) {
            missingId = R.id.imageOriginal
            val imageOriginal: ImageView? = ViewBindings.findChildViewById(view, R.id.imageOriginal)
            if (imageOriginal != null) {
                missingId = R.id.imageResult
                val imageResult: ImageView? = ViewBindings.findChildViewById(view, R.id.imageResult)
                if (imageResult != null) {
                    // The cast sits after three lookups succeed and assumes the layout root is a
                    // LinearLayout; a different root type throws ClassCastException here.
                    val root = view as LinearLayout
                    missingId = R.id.txtStatus
                    val txtStatus: TextView? = ViewBindings.findChildViewById(view, R.id.txtStatus)
                    if (txtStatus != null) {
                        // root is passed twice, once as the binding's root and once as its
                        // container view.
                        binding = SubjectSegDebugBinding(root, btnPick, imageOriginal, imageResult, root, txtStatus)
                        setContentView(root)

                        // The picker registers its launchers as it is made; a picture skips the
                        // editor in IMAGE_NO_CROP.
                        mediaPicker = MediaPicker(this).apply {
                            pickMode = PickMode.IMAGE_NO_CROP
                            onResult = AssetsDownloadCallback(this@SubjectSegDebugActivity, 1)
                        }

                        // Created after the picker so it exists before any pick can deliver a
                        // result.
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

    public override fun onDestroy() {
        super.onDestroy()
        // Frees the segmenter's resources; nothing else in this activity closes it.
        liftProcessor.close()
    }
}
