package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import io.belledex.travelboast.R

/**
 * The views of fragment_import_gpx_dialog.
 */
class FragmentImportGpxDialogBinding(
    private val rootView: FrameLayout,
    @JvmField val actionButton: Button,
    @JvmField val dialogMessage: TextView,
    @JvmField val dialogTitle: TextView,
    @JvmField val outerFrameLayout: FrameLayout,
    @JvmField val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun bind(view: View) = FragmentImportGpxDialogBinding(
            view as FrameLayout, view.findViewById(R.id.actionButton)!!, view.findViewById(R.id.dialogMessage)!!,
            view.findViewById(R.id.dialogTitle)!!, view.findViewById(R.id.outerFrameLayout)!!, view.findViewById(R.id.progressBar)!!,
        )
    }
}
