package app.databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of R.layout.item_route_details_media. */
class RouteMediaItemBinding(val root: ConstraintLayout, val mediaImage: ImageView, val videoIndicator: ImageView)
