package app.databinding

import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of R.layout.item_route_details_header. */
class RouteHeaderBinding(
    val root: ConstraintLayout,
    val moreActionsButton: ImageButton,
    val primaryButton: Button,
    val progress: ProgressBar,
    val routeDate: TextView,
    val routeStatus: TextView,
    val routeTitle: TextView,
)
