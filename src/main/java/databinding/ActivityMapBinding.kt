package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView

/**
 * The views of activity_map that MapActivity's callers reach through its binding.
 */
class ActivityMapBinding(
    @JvmField val root: FrameLayout,
    @JvmField val searchView: SearchView,
    @JvmField val menuButton: View,
    /** The menu button's badge, hidden when the menu opens. */
    @JvmField val optionsOverlay: View,
)
