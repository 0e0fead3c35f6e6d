/*
 * The container is always shown. The bar itself fades in and becomes visible only when the
 * activity's gate allows animation; otherwise its visibility is left as it was.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity

/** Shows the map activity progress bar. */
class ProgressBarShowAction(val activity: MapActivity) : () -> Unit {
    override fun invoke() {
        if (activity.progressAnimationGate.shouldAnimate()) {
            activity.binding.progressBar.startAnimation(activity.progressBarOpacityAnimation)
            activity.binding.progressBar.visibility = View.VISIBLE
        }
        activity.binding.progressBarContainer.visibility = View.VISIBLE
    }
}
