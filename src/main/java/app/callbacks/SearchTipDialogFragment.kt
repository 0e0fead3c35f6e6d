/*
 * Shows the search tip as a frameless dialog. onCreateView inflates the layout, checks that every
 * expected child view exists and builds the binding from the root and some of those views; onStart
 * then sets the window layout and wires the close actions. The binding must be set before onStart
 * reads it, so this relies on the fragment calling onCreateView first.
 */
package app.callbacks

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
import app.databinding.SearchTipBinding
import io.belledex.travelboast.R

class SearchTipDialogFragment : DialogFragment() {
    /**
     * Assigned only when onCreateView finds every view; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SearchTipBinding

    init {
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tip_dialog, container, false)

        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.learnMoreButton
        // Each step moves missingId to the id it is about to look up, so the exception names the
        // first absent view; if okButton is missing, missingId already holds R.id.okButton.
        val learnMoreButton = view.findViewById<View>(R.id.learnMoreButton) as LinearLayout?
        if (learnMoreButton != null) {
            missingId = R.id.okButton
            val okButton = view.findViewById<View>(R.id.okButton) as LinearLayout?
            if (okButton != null) {
                missingId = R.id.outerFrameLayout
                val outerFrameLayout = view.findViewById<View>(R.id.outerFrameLayout) as FrameLayout?
                if (outerFrameLayout != null) {
                    missingId = R.id.subscriptionAdvantagesLayout
                    val subscriptionAdvantagesLayout =
                        view.findViewById<View>(R.id.subscriptionAdvantagesLayout) as LinearLayout?
                    if (subscriptionAdvantagesLayout != null) {
                        missingId = R.id.tipBackgroundBottom
                        val tipBackgroundBottom = view.findViewById<View>(R.id.tipBackgroundBottom)
                        if (tipBackgroundBottom != null) {
                            missingId = R.id.tipBackgroundGradient
                            val tipBackgroundGradient =
                                view.findViewById<View>(R.id.tipBackgroundGradient) as ImageView?
                            if (tipBackgroundGradient != null) {
                                missingId = R.id.tipBackgroundGradientTop
                                val tipBackgroundGradientTop =
                                    view.findViewById<View>(R.id.tipBackgroundGradientTop)
                                if (tipBackgroundGradientTop != null) {
                                    missingId = R.id.tipBackgroundImage
                                    val tipBackgroundImage =
                                        view.findViewById<View>(R.id.tipBackgroundImage) as ImageView?
                                    if (tipBackgroundImage != null) {
                                        missingId = R.id.tipHeader
                                        val tipHeader =
                                            view.findViewById<View>(R.id.tipHeader) as TextView?
                                        if (tipHeader != null) {
                                            missingId = R.id.upButton
                                            val upButton =
                                                view.findViewById<View>(R.id.upButton) as ImageButton?
                                            if (upButton != null) {
                                                // The root must be a ConstraintLayout or the cast
                                                // throws ClassCastException; only five of the views
                                                // found go into the binding, while the others only
                                                // have to exist.
                                                binding = SearchTipBinding(
                                                    view as ConstraintLayout,
                                                    okButton,
                                                    outerFrameLayout,
                                                    tipBackgroundBottom,
                                                    tipBackgroundGradientTop,
                                                    upButton
                                                )
                                                return view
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
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(missingId)}"
        )
    }

    override fun onStart() {
        super.onStart()
        // Skipped without error when there is no dialog or window.
        dialog?.window?.setLayout(-1, -1)

        // Runs in onStart, after onCreateView has set binding; reading binding earlier throws.
        // ClickDispatcher's kind 3, a merged class not in the build: the tip closes.
        binding.upButton.setOnClickListener { dismiss() }
        // Clips the frame's drawing to its outline, which by default comes from its background.
        binding.outerFrameLayout.clipToOutline = true
        // account.DialogClickListener's kind 3 (absent): the tip closes, as OK does in TipDialogFragment.
        binding.okButton.setOnClickListener { dismiss() }
    }
}
