/*
 * Builds the screen for a user who already has a subscription. onCreateView inflates the layout
 * and checks that each expected child view exists. It wraps the version label and the manage
 * button in a binding, shows a fixed version string and gives the button a click listener. The
 * binding field stays null until onCreateView has run.
 */
package app.subscription

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.databinding.ActionButtonBinding
import app.faq.MultiActionClickListener
import io.belledex.travelboast.R

class HasSubscriptionFragment : Fragment() {
    @JvmField
    var binding: ActionButtonBinding? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_has_subscription, container, false)

        // Looks up a required child view and fails with its resource name if it is missing.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val appVersion = requireChild<TextView>(R.id.appVersion)
        val manageSubscriptionsButton = requireChild<Button>(R.id.manageSubscriptionsButton)
        // These lookups keep no result; they only make inflation fail early with a
        // NullPointerException that names any missing view.
        requireChild<ImageView>(R.id.subscriptionImageGirl)
        requireChild<Guideline>(R.id.subscriptionImageGirlGuideline)
        requireChild<TextView>(R.id.thankYou)
        requireChild<ImageView>(R.id.topBackground)
        requireChild<ConstraintLayout>(R.id.topImageLayout)
        requireChild<TextView>(R.id.youHaveSubscription)

        // The cast throws ClassCastException unless the layout root is a ConstraintLayout. Binding
        // must be assigned here, before the binding!! uses below.
        binding = ActionButtonBinding(view as ConstraintLayout, appVersion, manageSubscriptionsButton)
        appVersion.text = "TravelBoast 1.127.0 (127)"

        // The listener is given this fragment and the value 2; what that value selects is decided
        // inside MultiActionClickListener.
        binding!!.actionButton.setOnClickListener(MultiActionClickListener(this, 2))

        return binding!!.root
    }
}
