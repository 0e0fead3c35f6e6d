package app.databinding

import android.widget.LinearLayout
import android.widget.TextView

/** The views of R.layout.item_route_details_media_header; variant is the layout's version (1). */
class RouteMediaHeaderBinding(val variant: Int, val mediaCount: TextView, val root: LinearLayout)
