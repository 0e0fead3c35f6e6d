package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of fragment_tip_dialog that the search tip keeps.
 */
class SearchTipBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val okButton: LinearLayout,
    @JvmField val outerFrameLayout: FrameLayout,
    @JvmField val tipBackgroundBottom: View,
    @JvmField val tipBackgroundGradientTop: View,
    @JvmField val upButton: ImageButton,
)
