package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** R.layout.fragment_route_details, whose root is the list itself. */
class FragmentRouteDetailsBinding(val root: RecyclerView, val recyclerView: View)
