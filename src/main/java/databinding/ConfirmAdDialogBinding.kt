package databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of fragment_confirm_ad_before_saving_video that ConfirmAdDialog keeps.
 */
class ConfirmAdDialogBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val checkOutSubscriptionsButton: LinearLayout,
    @JvmField val outerFrameLayout: FrameLayout,
    @JvmField val upButton: ImageButton,
    @JvmField val watchAdButton: LinearLayout,
    @JvmField val watchAdProgressLayout: FrameLayout,
)
