/*
 * Shows a full-screen tip popup. onCreateView inflates the layout, checks that every required
 * child exists and builds a TipDialogBinding from them; onStart then stretches the dialog window
 * and wires the up and OK buttons. binding is lateinit, so onStart relies on onCreateView having
 * run first, which the fragment lifecycle ensures.
 */
package app.handlers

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
import app.faq.ClickDispatcher2
import app.faq.MultiActionClickListener
import app.ui.binding.TipDialogBinding
import io.belledex.travelboast.R

class TipDialogFragment : DialogFragment() {
    /**
     * Set only when every required view is found; otherwise onCreateView throws before assigning
     * it.
     */
    lateinit var binding: TipDialogBinding

    init {
        // Style 2 is DialogFragment.STYLE_NO_FRAME, so the themed layout draws its own frame; set
        // in init so it applies before the dialog is created.
        this.setStyle(2, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_tip_dialog, container, false)
        // Every required child is looked up in turn; the first missing one is reported.
        var missingId = R.id.learnMoreButton
        val learnMore = ViewBindings.findChildViewById<LinearLayout>(root, R.id.learnMoreButton)
        if (learnMore != null) {
            // Updated before each lookup, so if okButton is absent the chain falls through with
            // missingId still R.id.okButton and the exception names that resource.
            missingId = R.id.okButton
            val ok = ViewBindings.findChildViewById<LinearLayout>(root, R.id.okButton)
            if (ok != null) {
                missingId = R.id.outerFrameLayout
                val frame = ViewBindings.findChildViewById<FrameLayout>(root, R.id.outerFrameLayout)
                if (frame != null) {
                    missingId = R.id.subscriptionAdvantagesLayout
                    val adv = ViewBindings.findChildViewById<LinearLayout>(root, R.id.subscriptionAdvantagesLayout)
                    if (adv != null) {
                        missingId = R.id.tipBackgroundBottom
                        val bottom = ViewBindings.findChildViewById<View>(root, R.id.tipBackgroundBottom)
                        if (bottom != null) {
                            missingId = R.id.tipBackgroundGradient
                            val gradient = ViewBindings.findChildViewById<ImageView>(root, R.id.tipBackgroundGradient)
                            if (gradient != null) {
                                missingId = R.id.tipBackgroundGradientTop
                                val top = ViewBindings.findChildViewById<View>(root, R.id.tipBackgroundGradientTop)
                                if (top != null) {
                                    missingId = R.id.tipBackgroundImage
                                    val image = ViewBindings.findChildViewById<ImageView>(root, R.id.tipBackgroundImage)
                                    if (image != null) {
                                        missingId = R.id.tipHeader
                                        val tipHeader = ViewBindings.findChildViewById<TextView>(root, R.id.tipHeader)
                                        if (tipHeader != null) {
                                            missingId = R.id.upButton
                                            val up = ViewBindings.findChildViewById<ImageButton>(root, R.id.upButton)
                                            if (up != null) {
                                                // The root is cast only after all lookups succeed;
                                                // the layout's top element must be a
                                                // ConstraintLayout or this cast throws.
                                                val constraintLayout = root as ConstraintLayout
                                                this.binding = TipDialogBinding(constraintLayout, ok, frame, bottom, top, up)
                                                return constraintLayout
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
        // getResourceName turns the id into its package:type/name form for the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.getDialog()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, which makes the dialog fill the
                // screen; done in onStart because the window exists by then.
                window.setLayout(-1, -1)
            }
        }
        val binding = this.binding
        val btn = binding.upButton
        // The listeners are set on every onStart, replacing the previous ones rather than adding
        // more.
        val listener = MultiActionClickListener(this, 3)
        btn.setOnClickListener(listener)
        val binding2 = this.binding
        val frame = binding2.outerFrameLayout
        // Trims the frame's children to its outline, which by default comes from its background.
        frame.setClipToOutline(true)
        val binding3 = this.binding
        val btn2 = binding3.okButton
        val listener2 = ClickDispatcher2(this, 2)
        btn2.setOnClickListener(listener2)
    }

}
