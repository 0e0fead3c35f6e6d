package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView

/**
 * The views of activity_map that MapActivity's callers reach through its binding.
 */
class ActivityMapBinding(
    @JvmField val root: FrameLayout,
    @JvmField val searchView: SearchView,
)
