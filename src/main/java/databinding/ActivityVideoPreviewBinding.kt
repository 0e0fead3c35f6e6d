package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.belledex.travelboast.R
import io.belledex.travelboast.widget.ProgressForegroundShadow

/**
 * The views of activity_video_preview.
 */
class ActivityVideoPreviewBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backButton: View,
    @JvmField val undoButton: ImageView,
    @JvmField val videoFrame: FrameLayout,
    @JvmField val progressLayout: FrameLayout,
    @JvmField val progressShadow: ProgressForegroundShadow,
    @JvmField val durationText: TextView,
    @JvmField val lengthText: TextView,
    @JvmField val videoSpeedButton: ImageView,
    @JvmField val borderButton: ImageView,
    @JvmField val frameButton: ImageView,
    @JvmField val videoRatioButton: ImageView,
    @JvmField val lengthButton: ImageView,
    @JvmField val speedSeekBar: SeekBar,
    @JvmField val lengthSeekBar: SeekBar,
    @JvmField val exportButton: View,
    @JvmField val mapStyleButton: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityVideoPreviewBinding {
            val root = inflater.inflate(R.layout.activity_video_preview, null, false) as ConstraintLayout
            return ActivityVideoPreviewBinding(
                root, root.findViewById(R.id.backButton)!!, root.findViewById(R.id.undoButton)!!,
                root.findViewById(R.id.videoFrame)!!, root.findViewById(R.id.progressLayout)!!,
                root.findViewById(R.id.progressShadow)!!, root.findViewById(R.id.durationText)!!,
                root.findViewById(R.id.lengthText)!!, root.findViewById(R.id.videoSpeedButton)!!,
                root.findViewById(R.id.borderButton)!!, root.findViewById(R.id.frameButton)!!,
                root.findViewById(R.id.videoRatioButton)!!, root.findViewById(R.id.lengthButton)!!,
                root.findViewById(R.id.speedSeekBar)!!, root.findViewById(R.id.lengthSeekBar)!!,
                root.findViewById(R.id.exportButton)!!,
                root.findViewById(R.id.mapStyleButton)!!,
            )
        }
    }
}
