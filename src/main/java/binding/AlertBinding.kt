package binding

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of R.layout.view_route_preview_alert. */
class AlertBinding(
    val root: ConstraintLayout,
    val actionButton: Button,
    val alertMessage: TextView,
    val alertTitle: TextView,
    val cancelButton: Button,
)
