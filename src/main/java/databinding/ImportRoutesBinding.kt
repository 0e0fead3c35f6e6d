package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of activity_import_routes: the fragment's frame and the navigation bar's strip below.
 */
class ImportRoutesBinding(
    @JvmField val separator: View,
    @JvmField val content: FrameLayout,
    private val rootView: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
