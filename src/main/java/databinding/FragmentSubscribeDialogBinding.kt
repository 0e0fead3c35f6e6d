package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of fragment_subscribe_dialog.
 */
class FragmentSubscribeDialogBinding(
    private val rootView: ConstraintLayout,
    @JvmField val headImageCenter: View,
    @JvmField val outerFrameLayout: FrameLayout,
    @JvmField val privacyPolicy: TextView,
    @JvmField val routeSaving: TextView,
    @JvmField val subscribeMonthButton: LinearLayout,
    @JvmField val subscribeYearButton: LinearLayout,
    @JvmField val subscription1MonthPrice: TextView,
    @JvmField val subscription1YearPrice: TextView,
    @JvmField val termsConditions: TextView,
    @JvmField val upButton: ImageButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
