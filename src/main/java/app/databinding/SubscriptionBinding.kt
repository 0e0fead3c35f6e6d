package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of activity_subscription: the spacers sized to the system bars and the fragment's
 * container.
 */
class SubscriptionBinding(
    @JvmField val bottom: View,
    @JvmField val top: View,
    @JvmField val accountContent: FrameLayout,
    @JvmField val root: ConstraintLayout,
)
