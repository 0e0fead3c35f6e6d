package app.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of R.layout.fragment_color_picker_dialog; the root is windowBackgroundLayout.
 */
class ColorPickerDialogBinding(
    val root: ConstraintLayout,
    val innerFrameLayout: FrameLayout,
    val optionsRecyclerView: RecyclerView,
    val outerFrameLayout: FrameLayout,
    val tailDown: ImageView,
    val tailUp: ImageView,
    val windowBackgroundLayout: ConstraintLayout,
)
