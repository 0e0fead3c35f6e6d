/*
 * Shows two subscription plans in a full-screen dialog fragment. onCreateView inflates the layout,
 * requires a fixed set of views and packs them into a PlayerOverlayBinding; c0 then reads that
 * binding. Because binding is lateinit, c0 must run after onCreateView. c0 sizes the window,
 * matches store products to the monthly and yearly rows by product id, and shows each price or a
 * not-available state. It then observes the BillingHelper view model. On dismissal the dialog also
 * notifies an optional external listener.
 */
package io.belledex.travelboast

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import app.faq.ActionClickListener2
import app.faq.DialogClickListener
import app.ui.binding.PlayerOverlayBinding
import co.k0_2
import effects.playAnimation
import app.handlers.ActionClickListener
import app.handlers.ActivityCallback
import app.handlers.ClickActions
import app.handlers.DebugClickListener
import loading.DownloadListener
import util.PriceFormatter

class SubscribeDialog :
        DialogFragment() {

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PlayerOverlayBinding
    /**
     * Set in c0 from the product with id "subscription"; while null, the left row stays disabled.
     */
    var monthlyPlan: BillingHelper.SubscriptionHolder? = null
    var yearlyPlan: BillingHelper.SubscriptionHolder? = null
    /**
     * Called after the fragment's own dismissal handling; when null, nothing extra happens.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null
    var parentActivity: Activity? = null

    init {
        u0(2, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false)

        // Required views are checked in layout order; the first missing one aborts with its resource name
        fun missingView(id: Int): Nothing = throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id))

        // Some lookups keep no result; these views only have to exist, and a missing one still
        // aborts creation.
        k0_2.d(view, R.id.advantagesHeader) as TextView? ?: missingView(R.id.advantagesHeader)
        val headImageCenter = k0_2.d(view, R.id.headImageCenter) as View?
                ?: missingView(R.id.headImageCenter)
        val outerFrameLayout = k0_2.d(view, R.id.outerFrameLayout) as FrameLayout?
                ?: missingView(R.id.outerFrameLayout)
        val privacyPolicy = k0_2.d(view, R.id.privacyPolicy) as TextView?
                ?: missingView(R.id.privacyPolicy)
        val routeSaving = k0_2.d(view, R.id.routeSaving) as TextView?
                ?: missingView(R.id.routeSaving)
        val subscribeMonthButton = k0_2.d(view, R.id.subscribeMonthButton) as LinearLayout?
                ?: missingView(R.id.subscribeMonthButton)
        val subscribeYearButton = k0_2.d(view, R.id.subscribeYearButton) as LinearLayout?
                ?: missingView(R.id.subscribeYearButton)
        val monthPrice = k0_2.d(view, R.id.subscription1MonthPrice) as TextView?
                ?: missingView(R.id.subscription1MonthPrice)
        val yearPrice = k0_2.d(view, R.id.subscription1YearPrice) as TextView?
                ?: missingView(R.id.subscription1YearPrice)
        k0_2.d(view, R.id.subscriptionAdvantagesLayout) as LinearLayout?
                ?: missingView(R.id.subscriptionAdvantagesLayout)
        k0_2.d(view, R.id.subscriptionImageGuy) as ImageView?
                ?: missingView(R.id.subscriptionImageGuy)
        k0_2.d(view, R.id.subscriptionNotice) as TextView?
                ?: missingView(R.id.subscriptionNotice)
        val termsConditions = k0_2.d(view, R.id.termsConditions) as TextView?
                ?: missingView(R.id.termsConditions)
        val upButton = k0_2.d(view, R.id.upButton) as ImageButton?
                ?: missingView(R.id.upButton)

        // Arguments are positional, so their order must match PlayerOverlayBinding's constructor.
        // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
        binding =
                PlayerOverlayBinding(
                        view as ConstraintLayout,

                        headImageCenter,
                        outerFrameLayout,

                        privacyPolicy,
                        routeSaving,

                        subscribeMonthButton,
                        subscribeYearButton,

                        monthPrice,

                        yearPrice,
                        termsConditions,
                        upButton)

        binding.titleText.setOnClickListener(ClickActions(i0(), 1))
        binding.rightLabel.setOnClickListener(ActionClickListener(i0(), 0))

        val styledText =
                SpannableString(i0().getString(R.string.subscription_route_saving))
        // The span runs from 0 to the full length, so the whole string gets a white background;
        // flags 0 apply no special span behaviour.
        styledText.setSpan(
                BackgroundColorSpan(Color.WHITE), 0, styledText.length, 0)
        binding.subtitleText.text = styledText

        // The animation is loaded fresh on each view creation and starts at once on the subtitle.
        val animation: Animation = DownloadListener.loadAnimation(i0())
        binding.subtitleText.playAnimation(animation)

        return binding.rootLayout
    }

    override
    fun c0() {
        super.c0()

        // The safe calls skip the resize when B0 or its window is null; otherwise the dialog fills
        // the screen.
        B0?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                              WindowManager.LayoutParams.MATCH_PARENT)

        binding.closeButton.setOnClickListener(DebugClickListener(this, 1))
        binding.mediaFrame.setClipToOutline(true)

        // The store product id decides which button a plan backs
        for (billingType in BillingHelper.products.values) {
            when (billingType.details.productId) {
                "subscription" -> monthlyPlan = billingType
                "subscription.2" -> yearlyPlan = billingType
            }
        }

        // Because monthlyPlan is a mutable property it cannot be smart-cast, so let is used and ""
        // covers the null branch.
        binding.leftRow.isEnabled = monthlyPlan != null
        if (binding.leftRow.isEnabled) {
            binding.leftLabel.text = monthlyPlan?.let { PriceFormatter.formatPrice(it.details) } ?: ""
        } else {
            // A missing plan shows the not-available string and the disabled background, while the
            // row also stays disabled.
            binding.leftLabel.text = v(
                    io.belledex.travelboast.R.string.subscription_price_not_available)
            binding.leftRow.setBackgroundResource(
                    io.belledex.travelboast.R.drawable.subscribe_button_disabled_bg)
        }

        // Mirrors the monthly logic, but the yearly price goes into centerLabel.
        binding.rightRow.isEnabled = yearlyPlan != null
        if (binding.rightRow.isEnabled) {
            binding.centerLabel.text = yearlyPlan?.let { PriceFormatter.formatPrice(it.details) } ?: ""

        } else {
            binding.centerLabel.text = v(
                    io.belledex.travelboast.R.string.subscription_price_not_available)
            binding.rightRow.setBackgroundResource(
                    io.belledex.travelboast.R.drawable.subscribe_button_disabled_bg)
        }

        // Listeners are attached even to disabled rows; Android does not fire a disabled view's
        // click listener, so only rows that have a plan respond.
        binding.leftRow.setOnClickListener(ActionClickListener2(this, 3))
        binding.rightRow.setOnClickListener(DialogClickListener(this, 3))

        // The fragment is the lifecycle owner, so observation ends on its own when the fragment is
        // destroyed.
        BillingHelper.getViewModel().observe(
                this, Observer(ActivityCallback(this, 0)))
    }

    /**
     * super.onDismiss runs first, and only then is the external listener told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

}
