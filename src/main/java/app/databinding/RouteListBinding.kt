package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** The views of R.layout.activity_route_list; sw600dpMarker is only in a large screen's layout. */
class RouteListBinding(
    val root: CoordinatorLayout,
    val bottom: View,
    val routeDetailsContent: FrameLayout,
    val routeDetailsSheet: LinearLayout,
    val routeListContent: FrameLayout,
    val sw600dpMarker: View?,
)
