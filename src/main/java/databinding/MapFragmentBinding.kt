package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.belledex.travelboast.RouteEditorOverlayView

/**
 * The views of fragment_map.
 */
class MapFragmentBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val grayView: View,
    @JvmField val overlayView: RouteEditorOverlayView,
    @JvmField val tutorialHint: TextView,
)
