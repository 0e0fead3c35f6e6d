/*
 * Shows a full-screen subscription offer dialog and starts a purchase for whichever of two plans
 * the user taps. onCreateView inflates the layout, checks that each required view exists, builds
 * the binding, and wires the legal links and the animated savings text. onStart then sizes the
 * window, picks the two plans out of SubscriptionManager's plan map by product ID, fills in or
 * disables the two buttons, and attaches the purchase handlers. The two plan fields are shared
 * between onStart and the click handlers, which read them only when tapped.
 */
package io.belledex.travelboast

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import app.callbacks.DialogClickListener
import app.callbacks.PrivacyPolicyClickListener
import app.callbacks.VideoLoadingObserver
import app.hinge.PriceFormatter
import app.hinge.openUrlFromResource
import databinding.FragmentSubscribeDialogBinding

class SubscribeDialogFragment : DialogFragment() {

    /**
     * Set once in onCreateView and read by onStart and the click handlers, so onStart depends on
     * onCreateView having completed first.
     */
    lateinit var binding: FragmentSubscribeDialogBinding
    /**
     * Filled only by onStart when a plan's product ID is "subscription". Nothing resets it to null
     * afterwards.
     */
    private var subscriptionPlan: SubscriptionManager.SubscriptionPlan? = null
    private var secondSubscriptionPlan: SubscriptionManager.SubscriptionPlan? = null

    /**
     * An optional outside callback; onDismiss forwards each dismiss to it when it is set.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * setStyle only takes effect before the dialog is built, so calling it at construction makes
     * sure the style is in place by then.
     */
    init {
        // Use a frameless dialog style.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    // Called to have the fragment instantiate its user interface view.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment.
        val root = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false)

        // Bind the layout's views; a missing one is reported by its resource name.
        var missingId = R.id.advantagesHeader
        // Before each lookup, missingId is set to that view's ID, so an early return of null
        // leaves it naming the absent view. For example, if the layout has no privacyPolicy,
        // missingId stays R.id.privacyPolicy and the exception text gives that ID's resource name.
        // Four views are only checked for presence and are not passed to the binding.
        val boundViews: FragmentSubscribeDialogBinding? = run {
            if ((ViewBindings.findChildViewById(root, R.id.advantagesHeader) as TextView?) == null) return@run null
            missingId = R.id.headImageCenter
            val headImageCenter: View = ViewBindings.findChildViewById(root, R.id.headImageCenter)
                ?: return@run null
            missingId = R.id.outerFrameLayout
            val outerFrameLayout = ViewBindings.findChildViewById(root, R.id.outerFrameLayout) as FrameLayout?
                ?: return@run null
            missingId = R.id.privacyPolicy
            val privacyPolicy = ViewBindings.findChildViewById(root, R.id.privacyPolicy) as TextView?
                ?: return@run null
            missingId = R.id.routeSaving
            val routeSaving = ViewBindings.findChildViewById(root, R.id.routeSaving) as TextView?
                ?: return@run null
            missingId = R.id.subscribeMonthButton
            val subscribeMonthButton = ViewBindings.findChildViewById(root, R.id.subscribeMonthButton) as LinearLayout?
                ?: return@run null
            missingId = R.id.subscribeYearButton
            val subscribeYearButton = ViewBindings.findChildViewById(root, R.id.subscribeYearButton) as LinearLayout?
                ?: return@run null
            missingId = R.id.subscription1MonthPrice
            val subscription1MonthPrice = ViewBindings.findChildViewById(root, R.id.subscription1MonthPrice) as TextView?
                ?: return@run null
            missingId = R.id.subscription1YearPrice
            val subscription1YearPrice = ViewBindings.findChildViewById(root, R.id.subscription1YearPrice) as TextView?
                ?: return@run null
            missingId = R.id.subscriptionAdvantagesLayout
            if ((ViewBindings.findChildViewById(root, R.id.subscriptionAdvantagesLayout) as LinearLayout?) == null) return@run null
            missingId = R.id.subscriptionImageGuy
            if ((ViewBindings.findChildViewById(root, R.id.subscriptionImageGuy) as ImageView?) == null) return@run null
            missingId = R.id.subscriptionNotice
            if ((ViewBindings.findChildViewById(root, R.id.subscriptionNotice) as TextView?) == null) return@run null
            missingId = R.id.termsConditions
            val termsConditions = ViewBindings.findChildViewById(root, R.id.termsConditions) as TextView?
                ?: return@run null
            missingId = R.id.upButton
            val upButton = ViewBindings.findChildViewById(root, R.id.upButton) as ImageButton?
                ?: return@run null
            FragmentSubscribeDialogBinding(
                root as ConstraintLayout, headImageCenter, outerFrameLayout, privacyPolicy, routeSaving,
                subscribeMonthButton, subscribeYearButton, subscription1MonthPrice, subscription1YearPrice,
                termsConditions, upButton
            )
        }
        // An absent view aborts creation with an exception instead of returning a partly bound
        // view, so binding is complete whenever onCreateView returns.
        binding = boundViews ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId))

        // Setup Terms and Conditions links.
        val context = requireContext()
        binding.privacyPolicy.setOnClickListener(PrivacyPolicyClickListener(context))
        binding.termsConditions.setOnClickListener { context.openUrlFromResource(R.string.terms_conditions_url) }

        // Animate route saving text.
        val str = SpannableString(context.getString(R.string.subscription_route_saving))
        // The span runs from index 0 to the string's length with no flags, so the background
        // covers every character of the text.
        str.setSpan(BackgroundColorSpan(0xFFFFFFFF.toInt()), 0, str.length, 0)
        binding.routeSaving.text = str
        // The animation is loaded and started each time the view is created.
        binding.routeSaving.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up_down))

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Make fullscreen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.upButton.setOnClickListener(DialogClickListener(this, 2))

        // Clip outer layout to its outline.
        binding.outerFrameLayout.clipToOutline = true

        // Setup subscription plans.
        SubscriptionManager.subscriptionPlans.values.forEach {
            // Only these two product IDs are used and all others are ignored. If two entries share
            // an ID, the one iterated last wins. A plan found in an earlier onStart stays in its
            // field even if the map no longer holds it.
            when (it.sku.productId) {
                "subscription" -> subscriptionPlan = it
                "subscription.2" -> secondSubscriptionPlan = it
                else -> { }
            }
        }

        // Setup first plan info.
        binding.subscribeMonthButton.isEnabled = subscriptionPlan != null
        // The enabled state comes straight from the plan check, so this branch runs only with a
        // plan. The empty-string fallback covers a null seen inside let.
        if (binding.subscribeMonthButton.isEnabled) {
            binding.subscription1MonthPrice.text = subscriptionPlan?.let { PriceFormatter.format(it.sku) } ?: ""
        } else {
            // No matching plan available.
            binding.subscription1MonthPrice.text = getString(R.string.subscription_price_not_available)
            // With no plan, the button shows the not-available price and the disabled background.
            // Because it is disabled, touches do not reach its click handler.
            binding.subscribeMonthButton.setBackgroundResource(R.drawable.subscribe_button_disabled_bg)
        }

        // Setup second plan info.
        binding.subscribeYearButton.isEnabled = secondSubscriptionPlan != null
        // Same handling as the first plan, applied to the second plan and the year-labelled views.
        if (binding.subscribeYearButton.isEnabled) {
            binding.subscription1YearPrice.text = secondSubscriptionPlan?.let { PriceFormatter.format(it.sku) } ?: ""
        } else {
            // No matching plan available.
            binding.subscription1YearPrice.text = getString(R.string.subscription_price_not_available)
            binding.subscribeYearButton.setBackgroundResource(R.drawable.subscribe_button_disabled_bg)
        }

        // Setup purchase button handlers.
        binding.subscribeMonthButton.setOnClickListener {
            // The plan and activity are read at tap time. After the fragment detaches, activity is
            // null, and the tap does nothing.
            val plan = subscriptionPlan
            val activity = activity
            if (plan != null && activity != null) SubscriptionManager.requestSubscription(activity, plan)
        }
        binding.subscribeYearButton.setOnClickListener {
            val plan = secondSubscriptionPlan
            val activity = activity
            if (plan != null && activity != null) SubscriptionManager.requestSubscription(activity, plan)
        }

        // The fragment is the lifecycle owner, so updates arrive only while it is started and stop
        // once it is destroyed.
        SubscriptionManager.purchasesLiveData()
            .observe(this, Observer(VideoLoadingObserver(this)))
    }

    /**
     * The base dismiss handling runs first, and then the event goes to dismissListener. When no
     * listener is set, nothing is forwarded.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
