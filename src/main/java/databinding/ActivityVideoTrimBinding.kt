package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoEditorView

/**
 * The views of activity_video_trim.
 */
class ActivityVideoTrimBinding(
    @JvmField val root: View,
    @JvmField val toolbar: Toolbar,
    @JvmField val upButton: ImageButton,
    @JvmField val doneButton: Button,
    @JvmField val videoEditor: VideoEditorView,
    @JvmField val bottom: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityVideoTrimBinding {
            val root = inflater.inflate(R.layout.activity_video_trim, null, false)
            return ActivityVideoTrimBinding(
                root, root.findViewById(R.id.toolbar)!!, root.findViewById(R.id.upButton)!!, root.findViewById(R.id.doneButton)!!,
                root.findViewById(R.id.videoEditor)!!, root.findViewById<View>(R.id.bottom)!!,
            )
        }
    }
}
