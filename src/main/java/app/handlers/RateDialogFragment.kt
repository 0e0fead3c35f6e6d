/*
 * Shows the rate prompt as a frameless full-screen dialog. onCreateView inflates the layout,
 * checks each required child view and builds the binding, so binding is set only after that method
 * has found every view. onStart then sizes the window and clips the center frame, which depends on
 * that order.
 */
package app.handlers

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.IconTripleBinding
import io.belledex.travelboast.CustomGradientView
import io.belledex.travelboast.R

/**
 * Full-screen rate prompt with a slowly rotating image; the review and cancel buttons are wired up
 * in onCreateView: review runs [rateListener], and both close the prompt.
 */
class RateDialogFragment : DialogFragment() {
    /**
     * Set only in onCreateView; reading it before a view has been created throws.
     */
    lateinit var binding: IconTripleBinding
    /**
     * May stay null; in that case the review button only closes the prompt.
     */
    var rateListener: RateDialogListener? = null

    /**
     * The style is set in init so that it is in place before the dialog is created.
     */
    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Inflated without attaching to group, because the returned view is added by the fragment
        // machinery.
        val root = inflater.inflate(R.layout.fragment_rate_dialog, group, false)
        // Id of the view being looked up, reported if it is missing
        var i = R.id.cancelButton
        // Each nested check moves i to the next id before looking that id up, so leaving the chain
        // at any depth leaves i naming the first missing view.
        val i2 = ViewBindings.findChildViewById<View>(root, R.id.cancelButton) as FrameLayout?
        if (i2 != null) {
            i = R.id.didYouKnowHeader
            // Some views, such as this header text and the vertical guideline, are only checked
            // for presence and are not kept in the binding.
            if ((ViewBindings.findChildViewById<View>(root, R.id.didYouKnowHeader) as TextView?) != null) {
                i = R.id.girlGuidelineHorizontal
                val findChildViewById =
                    ViewBindings.findChildViewById<View>(root, R.id.girlGuidelineHorizontal)
                if (findChildViewById != null) {
                    i = R.id.outerFrameLayout
                    val findChildViewById2 =
                        ViewBindings.findChildViewById<View>(root, R.id.outerFrameLayout) as FrameLayout?
                    if (findChildViewById2 != null) {
                        i = R.id.rateToMakeUsHappy
                        if ((ViewBindings.findChildViewById<View>(root, R.id.rateToMakeUsHappy) as TextView?) != null) {
                            i = R.id.raysGuidelineHorizontal
                            val findChildViewById3 =
                                ViewBindings.findChildViewById<View>(root, R.id.raysGuidelineHorizontal)
                            if (findChildViewById3 != null) {
                                i = R.id.raysGuidelineVertical
                                if ((ViewBindings.findChildViewById<View>(root, R.id.raysGuidelineVertical) as Guideline?) != null) {
                                    i = R.id.raysImageView
                                    val imageView = ViewBindings.findChildViewById<View>(root, R.id.raysImageView) as ImageView?
                                    if (imageView != null) {
                                        i = R.id.reviewButton
                                        val findChildViewById4 =
                                            ViewBindings.findChildViewById<View>(root, R.id.reviewButton) as FrameLayout?
                                        if (findChildViewById4 != null) {
                                            i = R.id.subscriptionImageGirl
                                            if ((ViewBindings.findChildViewById<View>(root, R.id.subscriptionImageGirl) as ImageView?) != null) {
                                                i = R.id.topBackground
                                                if ((ViewBindings.findChildViewById<View>(root, R.id.topBackground) as CustomGradientView?) != null) {
                                                    // Only seven values go into the binding, in this
                                                    // order: root, cancel frame, girl guideline, outer
                                                    // frame, rays guideline, rays image and review
                                                    // frame.
                                                    this.binding = IconTripleBinding(
                                                        root as ConstraintLayout,
                                                        i2,
                                                        findChildViewById,
                                                        findChildViewById2,
                                                        findChildViewById3,
                                                        imageView,
                                                        findChildViewById4
                                                    )
                                                    // The listener runs before dismiss, so it executes
                                                    // while the fragment is still showing.
                                                    findChildViewById4.setOnClickListener {
                                                        rateListener?.invoke()
                                                        dismiss()
                                                    }
                                                    // The cancel control only closes the prompt and
                                                    // never calls the listener.
                                                    this.binding.leftFrame.setOnClickListener { dismiss() }
                                                    val loadAnimation:
                                                    Animation = AnimationUtils.loadAnimation(
                                                        requireContext(), R.anim.rotation_slow
                                                    )
                                                    // A repeat count of -1 makes the rotation repeat
                                                    // without end.
                                                    loadAnimation.setRepeatCount(-1)
                                                    this.binding.iconImage.startAnimation(loadAnimation)
                                                    return this.binding.rootLayout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; the message reports the resource name of the id left
        // in i.
        val resourceName = root.getResources().getResourceName(i)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.getWindow()
            if (window != null) {
                // Passing -1 for both sizes means MATCH_PARENT, so the dialog window fills the
                // screen.
                window.setLayout(-1, -1)
            }
        }
        // Clipping uses binding, which onCreateView sets before onStart runs.
        this.binding.centerFrame.setClipToOutline(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
