package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.media3.ui.PlayerView
import io.belledex.travelboast.R
import io.belledex.travelboast.user.ZoomableImageView

/** The views of R.layout.item_route_media_page. */
class ItemRouteMediaPageBinding(
    val root: View,
    val photoView: ZoomableImageView,
    val videoView: PlayerView,
    val progress: ProgressBar,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemRouteMediaPageBinding {
            val root = inflater.inflate(R.layout.item_route_media_page, parent, attachToParent)
            return ItemRouteMediaPageBinding(
                root, root.findViewById(R.id.photoView)!!, root.findViewById(R.id.videoView)!!, root.findViewById(R.id.progress)!!,
            )
        }
    }
}
