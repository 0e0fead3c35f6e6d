package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of R.layout.fragment_choose_model_variation_dialog; outside is the root.
 */
class FragmentChooseModelVariationDialogBinding(
    val root: FrameLayout,
    val chooseColorText: TextView,
    val outside: FrameLayout,
    val popup: ConstraintLayout,
    val recyclerView: RecyclerView
)
