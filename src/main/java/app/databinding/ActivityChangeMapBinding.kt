package app.databinding

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of activity_change_map: the style grid, the toolbar with its up button and the spacer
 * over the navigation bar.
 */
class ActivityChangeMapBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val bottom: View,
    @JvmField val mapsRecyclerView: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val upButton: ImageButton,
)
