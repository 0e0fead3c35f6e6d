package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import io.belledex.travelboast.R

/**
 * The views of fragment_subscription, the subscription screen's host.
 */
class SubscriptionBinding(
    private val rootView: FrameLayout,
    @JvmField val mainLayout: ConstraintLayout,
    @JvmField val subscriptionContent: FrameLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val upButton: ImageButton,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SubscriptionBinding {
            val root = inflater.inflate(R.layout.fragment_subscription, parent, attachToParent)
            fun <T : android.view.View> find(id: Int): T = ViewBindings.findChildViewById(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SubscriptionBinding(root as FrameLayout, find(R.id.mainLayout), find(R.id.subscriptionContent), find(R.id.toolbar), find(R.id.upButton))
        }
    }
}
