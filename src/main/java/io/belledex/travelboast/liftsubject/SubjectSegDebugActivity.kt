package io.belledex.travelboast.liftsubject

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import co.k0_2
import databinding.SubjectSegDebugBinding
import app.handlers.AssetsDownloadCallback
import app.handlers.DebugClickListener
import io.belledex.travelboast.R
import app.media.MediaPicker

class SubjectSegDebugActivity : ComponentActivity() {
    lateinit var binding: SubjectSegDebugBinding
    lateinit var mediaPicker: MediaPicker

    lateinit var liftProcessor: SubjectSegmenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_subject_seg_debug, null, false)
        var missingId = R.id.btnPick
        val btnPick: Button? = k0_2.d(view, R.id.btnPick)
        if (btnPick != null) {
            missingId = R.id.imageOriginal
            val imageOriginal: ImageView? = k0_2.d(view, R.id.imageOriginal)
            if (imageOriginal != null) {
                missingId = R.id.imageResult
                val imageResult: ImageView? = k0_2.d(view, R.id.imageResult)
                if (imageResult != null) {
                    val root = view as LinearLayout
                    missingId = R.id.txtStatus
                    val txtStatus: TextView? = k0_2.d(view, R.id.txtStatus)
                    if (txtStatus != null) {
                        binding = SubjectSegDebugBinding(root, btnPick, imageOriginal, imageResult, root, txtStatus)
                        setContentView(root)

                        mediaPicker = MediaPicker(this).apply {
                            setMode(MediaPicker.Mode.IMAGE_NO_CROP)
                            register()
                            onPicked = AssetsDownloadCallback(this@SubjectSegDebugActivity, 1)
                        }

                        liftProcessor = SubjectSegmenter(this)

                        binding.btnPick.setOnClickListener(DebugClickListener(this, 2))
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mediaPicker.resultHandler.handleResult(requestCode, resultCode, data)
    }

    public override fun onDestroy() {
        super.onDestroy()
        liftProcessor.close()
    }
}
