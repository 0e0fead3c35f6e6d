package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The views of activity_subject_seg_debug: the pick button, the picked picture, its cutout and the
 * status line.
 */
class SubjectSegDebugBinding(
    private val rootView: LinearLayout,
    @JvmField val btnPick: Button,
    @JvmField val inputImage: ImageView,
    @JvmField val outputImage: ImageView,
    @JvmField val layout: LinearLayout,
    @JvmField val statusText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
