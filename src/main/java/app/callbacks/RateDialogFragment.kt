/*
 * Shows a frameless rating dialog that fills the screen. onCreateView inflates the layout, looks
 * up each required child by id and throws at once if one is missing. It then wraps the views in a
 * binding, wires the review button and the binding's leftFrame to click handlers, and starts an
 * endlessly repeating rotation. onStart runs after the view exists; it resizes the window and
 * clips the binding's rightFrame to its outline.
 */
package app.callbacks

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
import app.databinding.GalleryItemBinding
import app.hinge.CommonUtils
import account.ClickActionHandler
import io.belledex.travelboast.CustomGradientView
import io.belledex.travelboast.R

class RateDialogFragment : DialogFragment() {

    var ratingListener: MiscTask? = null

    /**
     * Assigned in onCreateView and read in onStart; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: GalleryItemBinding

    init {
        // Set in init so that the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_rate_dialog, container, false)
        // Each lookup can yield null when the layout lacks that id; all lookups finish before the
        // single check below.
        val cancelButton = bb.q_2.c(view, R.id.cancelButton) as FrameLayout?
        val didYouKnowHeader = bb.q_2.c(view, R.id.didYouKnowHeader) as TextView?
        val girlGuidelineHorizontal = bb.q_2.c(view, R.id.girlGuidelineHorizontal) as View?
        val outerFrameLayout = bb.q_2.c(view, R.id.outerFrameLayout) as FrameLayout?
        val rateToMakeUsHappy = bb.q_2.c(view, R.id.rateToMakeUsHappy) as TextView?
        val raysGuidelineHorizontal = bb.q_2.c(view, R.id.raysGuidelineHorizontal) as View?
        val raysGuidelineVertical = bb.q_2.c(view, R.id.raysGuidelineVertical) as Guideline?
        val raysImageView = bb.q_2.c(view, R.id.raysImageView) as ImageView?
        val reviewButton = bb.q_2.c(view, R.id.reviewButton) as FrameLayout?
        val subscriptionImageGirl = bb.q_2.c(view, R.id.subscriptionImageGirl) as ImageView?
        val topBackground = bb.q_2.c(view, R.id.topBackground) as CustomGradientView?
        if (cancelButton == null || didYouKnowHeader == null || girlGuidelineHorizontal == null || outerFrameLayout == null || rateToMakeUsHappy == null || raysGuidelineHorizontal == null || raysGuidelineVertical == null || raysImageView == null || reviewButton == null || subscriptionImageGirl == null || topBackground == null) {
            // The when reports the first missing view in declaration order; for example, if
            // raysImageView and reviewButton are both absent, the message names raysImageView.
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(when {
                cancelButton == null -> R.id.cancelButton
                didYouKnowHeader == null -> R.id.didYouKnowHeader
                girlGuidelineHorizontal == null -> R.id.girlGuidelineHorizontal
                outerFrameLayout == null -> R.id.outerFrameLayout
                rateToMakeUsHappy == null -> R.id.rateToMakeUsHappy
                raysGuidelineHorizontal == null -> R.id.raysGuidelineHorizontal
                raysGuidelineVertical == null -> R.id.raysGuidelineVertical
                raysImageView == null -> R.id.raysImageView
                reviewButton == null -> R.id.reviewButton
                subscriptionImageGirl == null -> R.id.subscriptionImageGirl
                else -> R.id.topBackground
            })))
        }
        // Only some of the found views go into the binding; the rest are looked up only so that
        // their absence triggers the error above.
        binding = GalleryItemBinding(view as ConstraintLayout, cancelButton, girlGuidelineHorizontal, outerFrameLayout, raysGuidelineHorizontal, raysImageView, reviewButton)

        // Action code 0 chooses the RateDialogClickListener behavior; the ClickActionHandler below
        // gets code 2.
        reviewButton.setOnClickListener(RateDialogClickListener(this, 0))

        binding.leftFrame.setOnClickListener(ClickActionHandler(this, 2))

        // The repeat count is set to INFINITE before the animation is handed over, so once started
        // it loops until stopped.
        CommonUtils.startAnimationIfNotTest(binding.thumbnailImage, AnimationUtils.loadAnimation(j0(), R.anim.rotation_slow).also { it.repeatCount = Animation.INFINITE })

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Both -1 values are MATCH_PARENT, so the window fills the width and height; the safe
        // calls skip this when either reference is null.
        C0?.window?.setLayout(-1, -1)
        // Outline clipping makes the frame's content follow the shape of its background outline.
        binding.rightFrame.clipToOutline = true
    }

   override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
    }
}
