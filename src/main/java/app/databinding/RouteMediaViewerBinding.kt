package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import io.belledex.travelboast.R

/** The views of R.layout.route_media_viewer. */
class RouteMediaViewerBinding(
    val root: View,
    val topBar: View,
    val backButton: ImageButton,
    val moreButton: ImageButton,
    val mediaPager: ViewPager2,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): RouteMediaViewerBinding {
            val root = inflater.inflate(R.layout.route_media_viewer, null, false)
            return RouteMediaViewerBinding(
                root, root.findViewById(R.id.topBar)!!, root.findViewById(R.id.backButton)!!,
                root.findViewById(R.id.moreButton)!!, root.findViewById(R.id.mediaPager)!!,
            )
        }
    }
}
