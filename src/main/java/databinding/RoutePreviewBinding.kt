package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import io.belledex.travelboast.R

/** The views of R.layout.route_preview; pager is imageViewPager, as MediaActionsClickListener names it. */
class RoutePreviewBinding(
    val root: View,
    val top: View,
    val bottom: View,
    val topView: View,
    val bottomView: View,
    val upButton: ImageButton,
    val imageViewPager: ViewPager,
    val dotsIndicator: TabLayout,
    val mediaActionsButton: ImageButton,
    val infoViewPager: ViewPager2,
) {
    val pager: ViewPager get() = imageViewPager

    companion object {
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): RoutePreviewBinding {
            val view = inflater.inflate(R.layout.route_preview, container, attach)
            return RoutePreviewBinding(
                view, view.findViewById<View>(R.id.top)!!, view.findViewById<View>(R.id.bottom)!!,
                view.findViewById<View>(R.id.topView)!!, view.findViewById<View>(R.id.bottomView)!!,
                view.findViewById<ImageButton>(R.id.upButton)!!, view.findViewById<ViewPager>(R.id.imageViewPager)!!,
                view.findViewById<TabLayout>(R.id.dotsIndicator)!!, view.findViewById<ImageButton>(R.id.mediaActionsButton)!!,
                view.findViewById<ViewPager2>(R.id.infoViewPager)!!,
            )
        }
    }
}
