package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of fragment_assets_loading_dialog.
 */
class AssetsLoadingDialogBinding(
    private val rootView: ConstraintLayout,
    @JvmField val actionButton: Button,
    @JvmField val dialogMessage: TextView,
    @JvmField val dialogTitle: TextView,
    @JvmField val outerFrameLayout: FrameLayout,
    @JvmField val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
