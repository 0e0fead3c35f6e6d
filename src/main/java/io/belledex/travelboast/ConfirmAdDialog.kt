/*
 * Shows a full-screen dialog with three actions. The up button only dismisses the dialog. The
 * watch-ad and check-out-subscriptions buttons tell adListener about the choice and then dismiss.
 * When the view is created, adLoading decides whether the watch-ad button starts enabled and
 * whether its progress overlay shows. setSubscribeEnabled can later toggle the button once the
 * binding exists.
 */
package io.belledex.travelboast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import databinding.ConfirmAdDialogBinding
import io.belledex.travelboast.widget.ProgressForegroundShadow as IndeterminateForegroundShadow

class ConfirmAdDialog : DialogFragment() {

    /**
     * Set at construction so it applies before the dialog is created.
     */
    init { setStyle(2, R.style.Theme_TravelBoast_GenericPopupDialog) }

    private lateinit var binding: ConfirmAdDialogBinding

    /**
     * Read only in onCreateView here, so it must be set before the view is created. True disables
     * the watch-ad button and shows its progress overlay.
     */
    var adLoading: Boolean = true

    /**
     * Receives the button choices. When it is null, the buttons only dismiss the dialog.
     */
    var adListener: VideoPreviewActivity.AdListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_confirm_ad_before_saving_video, container, false)
        // Bind the layout's views; the first one that is missing is reported
        var missingId = R.id.advantagesHeader
        // Four of the checked views (advantagesHeader, saveVideoProgress,
        // subscriptionAdvantagesLayout, subscriptionBackgroundImage) are only tested for presence
        // and are not kept in the binding. A missing one still throws.
        if (ViewBindings.findChildViewById<TextView>(view, R.id.advantagesHeader) != null) {
            missingId = R.id.checkOutSubscriptionsButton
            val checkOutSubscriptionsButton =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.checkOutSubscriptionsButton)
            if (checkOutSubscriptionsButton != null) {
                missingId = R.id.outerFrameLayout
                val outerFrameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.outerFrameLayout)
                if (outerFrameLayout != null) {
                    missingId = R.id.saveVideoProgress
                    if (ViewBindings.findChildViewById<IndeterminateForegroundShadow>(view, R.id.saveVideoProgress) != null) {
                        missingId = R.id.subscriptionAdvantagesLayout
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.subscriptionAdvantagesLayout) != null) {
                            missingId = R.id.subscriptionBackgroundImage
                            if (ViewBindings.findChildViewById<ImageView>(view, R.id.subscriptionBackgroundImage) != null) {
                                missingId = R.id.upButton
                                val upButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.upButton)
                                if (upButton != null) {
                                    missingId = R.id.watchAdButton
                                    val watchAdButton =
                                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.watchAdButton)
                                    if (watchAdButton != null) {
                                        missingId = R.id.watchAdProgressLayout
                                        val watchAdProgressLayout =
                                            ViewBindings.findChildViewById<FrameLayout>(view, R.id.watchAdProgressLayout)
                                        if (watchAdProgressLayout != null) {
                                            // The root must be a ConstraintLayout, or this cast
                                            // throws.
                                            binding = ConfirmAdDialogBinding(
                                                view as ConstraintLayout,
                                                checkOutSubscriptionsButton,
                                                outerFrameLayout,
                                                upButton,
                                                watchAdButton,
                                                watchAdProgressLayout
                                            )
                                            watchAdProgressLayout.clipToOutline = true
                                            // Must run after the binding is assigned, because
                                            // setSubscribeEnabled reads it. Example: adLoading
                                            // true gives a disabled button with the disabled
                                            // background and a visible progress overlay.
                                            setSubscribeEnabled(!adLoading)
                                            binding.watchAdProgressLayout.visibility = if (adLoading) View.VISIBLE else View.GONE
                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
        // Fills the whole window in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.upButton.setOnClickListener {
            dismiss()
        }

        binding.outerFrameLayout.clipToOutline = true

        // The listener is notified first and then the dialog closes. The subscriptions button
        // keeps the same order.
        binding.watchAdButton.setOnClickListener {
            adListener?.onWatchAd()
            dismiss()
        }

        binding.checkOutSubscriptionsButton.setOnClickListener {
            adListener?.onCheckOutSubscriptions()
            dismiss()
        }
    }

    /**
     * Enables or disables watchAdButton and swaps its background between the ripple and disabled
     * drawables. The binding is lateinit, so calling this before onCreateView throws.
     */
    fun setSubscribeEnabled(enabled: Boolean) {
        binding.watchAdButton.isEnabled = enabled
        binding.watchAdButton.setBackgroundResource(
            if (enabled) R.drawable.subscribe_button_ripple
            else R.drawable.subscribe_button_disabled_bg
        )
    }
}
