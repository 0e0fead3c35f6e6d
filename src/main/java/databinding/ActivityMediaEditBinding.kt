package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import io.belledex.travelboast.mediaeditor.CropCanvasView
import io.belledex.travelboast.mediaeditor.TrimmerView

/**
 * The views of activity_media_edit.
 */
class ActivityMediaEditBinding(
    @JvmField val upButton: View,
    @JvmField val revertButton: Button,
    @JvmField val flipButton: Button,
    @JvmField val saveButton: MaterialButton,
    @JvmField val doneButton: Button,
    @JvmField val cropCanvas: CropCanvasView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val hintText: TextView,
    @JvmField val linearL: View,
    @JvmField val playPauseButton: ImageButton,
    @JvmField val trimmer: TrimmerView,
)
