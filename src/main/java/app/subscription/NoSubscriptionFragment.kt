/*
 * Shows the purchase screen for a user without a subscription. onCreateView inflates and checks
 * the layout, builds a binding over the views it needs, wires the privacy-policy and terms links
 * and starts a highlighted, animated route-saving message. onStart then looks up the two known
 * plans in SubscriptionManager, shows their prices or a not-available state, and wires the two
 * plan buttons and the edit button. binding and both plan fields are shared between these steps,
 * so onStart relies on onCreateView having set binding.
 */
package app.subscription

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.callbacks.PrivacyPolicyClickListener
import app.databinding.ProfileBinding
import app.hinge.PriceFormatter
import app.hinge.openUrlFromResource
import io.belledex.travelboast.R
import io.belledex.travelboast.SubscriptionManager

class NoSubscriptionFragment : Fragment() {
    @JvmField
    var binding: ProfileBinding? = null

    /**
     * Set in onStart from the plan with product id "subscription"; while null, the left column is
     * disabled.
     */
    @JvmField
    var primarySubscription: SubscriptionManager.SubscriptionPlan? = null

    /**
     * Set in onStart from the plan with product id "subscription.2"; while null, the right column
     * is disabled.
     */
    @JvmField
    var secondarySubscription: SubscriptionManager.SubscriptionPlan? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_no_subscription, container, false)

        // Looks up a required child view and fails with its resource name if it is missing.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups whose result is dropped only make inflation fail early, naming the missing view.
        requireChild<TextView>(R.id.advantagesHeader)
        requireChild<TextView>(R.id.alreadySubscribedHeader)
        val headImageCenter = requireChild<View>(R.id.headImageCenter)
        val privacyPolicy = requireChild<TextView>(R.id.privacyPolicy)
        val restorePurchasesButton = requireChild<Button>(R.id.restorePurchasesButton)
        val routeSaving = requireChild<TextView>(R.id.routeSaving)
        val subscribeMonthButton = requireChild<LinearLayout>(R.id.subscribeMonthButton)
        val subscribeYearButton = requireChild<LinearLayout>(R.id.subscribeYearButton)
        val monthPrice = requireChild<TextView>(R.id.subscription1MonthPrice)
        val yearPrice = requireChild<TextView>(R.id.subscription1YearPrice)
        requireChild<LinearLayout>(R.id.subscriptionAdvantagesLayout)
        requireChild<ConstraintLayout>(R.id.subscriptionBuyLayout)
        requireChild<ImageView>(R.id.subscriptionImageGuy)
        val imageGuyLayout = requireChild<FrameLayout>(R.id.subscriptionImageGuyLayout)
        requireChild<TextView>(R.id.subscriptionNotice)
        requireChild<ConstraintLayout>(R.id.subscriptionRestoreLayout)
        val termsConditions = requireChild<TextView>(R.id.termsConditions)
        requireChild<ImageView>(R.id.topBackground)

        // The cast requires the layout root to be a ConstraintLayout, otherwise it throws
        // ClassCastException.
        binding = ProfileBinding(
            view as ConstraintLayout, headImageCenter, privacyPolicy, restorePurchasesButton, routeSaving,
            subscribeMonthButton, subscribeYearButton, monthPrice, yearPrice, imageGuyLayout, termsConditions
        )

        // requireContext throws if the fragment is not attached; the click lambdas below capture
        // this context.
        val context = requireContext()
        binding!!.nameText.setOnClickListener(PrivacyPolicyClickListener(context))
        binding!!.titleText.setOnClickListener { context.openUrlFromResource(R.string.terms_conditions_url) }

        // Highlight and animate the route saving text.
        val spannableString = SpannableString(context.getString(R.string.subscription_route_saving))
        // The span runs from 0 to the string's length, so the whole text gets the white
        // background.
        spannableString.setSpan(BackgroundColorSpan(Color.WHITE), 0, spannableString.length, 0)
        binding!!.emailText.text = spannableString

        binding!!.emailText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up_down))

        return binding!!.root
    }

    /**
     * Runs each time the fragment starts, after onCreateView, so binding is set for the !! uses
     * below.
     */
    override fun onStart() {
        super.onStart()
        // Plans are matched by product id, and plans with any other id are ignored. The fields are
        // not cleared first, so a plan found in an earlier onStart is kept even if it is no longer
        // in the map.
        for (subscription in SubscriptionManager.subscriptionPlans.values) {
            when (subscription.sku.productId) {
                "subscription" -> primarySubscription = subscription
                "subscription.2" -> secondarySubscription = subscription
                else -> {
                }
            }
        }

        // Show prices for subscriptions, or a "not available" text if they weren't found.
        binding!!.leftColumn.isEnabled = primarySubscription != null
        // isEnabled doubles as the found flag, so inside this branch the plan is non-null and the
        // empty-string fallback only satisfies the nullable type.
        if (binding!!.leftColumn.isEnabled) {
            val billingResult = primarySubscription
            binding!!.bioText.text =
                billingResult?.let { PriceFormatter.format(it.sku) } ?: ""
        } else {
            binding!!.bioText.text = getString(R.string.subscription_price_not_available)
            // A missing plan also gets the disabled background; this branch sets no background
            // when a plan is present.
            binding!!.leftColumn.setBackgroundResource(R.drawable.subscribe_button_disabled_bg)
        }

        // Same handling as for the primary plan, using the right column and its price text.
        binding!!.rightColumn.isEnabled = secondarySubscription != null
        if (binding!!.rightColumn.isEnabled) {
            val billingResult = secondarySubscription
            binding!!.locationText.text =
                billingResult?.let { PriceFormatter.format(it.sku) } ?: ""
        } else {
            binding!!.locationText.text = getString(R.string.subscription_price_not_available)
            binding!!.rightColumn.setBackgroundResource(R.drawable.subscribe_button_disabled_bg)
        }

        // Listeners are attached again on each onStart. They read the field at click time, and do
        // nothing if the plan or the host activity is null.
        binding!!.leftColumn.setOnClickListener {
            primarySubscription?.let { plan -> activity?.let { SubscriptionManager.requestSubscription(it, plan) } }
        }
        // No request is made when there is no secondary offer or no activity.
        binding!!.rightColumn.setOnClickListener {
            secondarySubscription?.let { plan -> activity?.let { SubscriptionManager.requestSubscription(it, plan) } }
        }
        // PurchaseClickListener receives this fragment; EnableButtonRunnable later re-enables this
        // same editButton through binding.
        binding!!.editButton.setOnClickListener(PurchaseClickListener(this))
    }
}
