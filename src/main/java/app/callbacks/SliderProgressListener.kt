package app.callbacks

import io.belledex.travelboast.MapActivity

/**
 * Updates the motion panel progress of a [MapActivity].
 */
class SliderProgressListener(val activity: MapActivity) : (Float) -> Unit {
    /**
     * The progress value is passed to the motion panel unchanged.
     */
    override fun invoke(progress: Float) {
        val motionPanel = activity.binding.motionPanel
        motionPanel.setProgress(progress)
    }
}
