package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.belledex.travelboast.R

/**
 * The views of R.layout.dialog_in_place_options; the root is windowBackgroundLayout.
 */
class DialogInPlaceOptionsBinding(
    val root: ConstraintLayout,
    val windowBackgroundLayout: ConstraintLayout,
    val outerFrameLayout: FrameLayout,
    val innerFrameLayout: FrameLayout,
    val optionsRecyclerView: RecyclerView,
    val tailUp: ImageView,
    val tailDown: ImageView
) {
    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): DialogInPlaceOptionsBinding {
            val view: View = inflater.inflate(R.layout.dialog_in_place_options, parent, attachToParent)
            val root = view as ConstraintLayout
            return DialogInPlaceOptionsBinding(
                root,
                root,
                view.findViewById<FrameLayout>(R.id.outerFrameLayout)!!,
                view.findViewById<FrameLayout>(R.id.innerFrameLayout)!!,
                view.findViewById<RecyclerView>(R.id.optionsRecyclerView)!!,
                view.findViewById<ImageView>(R.id.tailUp)!!,
                view.findViewById<ImageView>(R.id.tailDown)!!
            )
        }
    }
}
