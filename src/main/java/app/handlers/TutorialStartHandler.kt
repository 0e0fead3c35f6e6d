/*
 * When type is 0, runs a tutorial step on the MapActivity passed as the argument; any other type
 * does nothing. The panel, the location inputs and the toolbar are set and route editing is turned
 * off before the hint and the highlight appear.
 */
package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialStartHandler(private val type: Int) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (type) {
            0 -> {
                // Tutorial start: show the controls and point the user at the start location input.
                val activity = p1 as MapActivity
                activity.setTopPanelVisible(true)
                activity.setLocationInputs(true, false)
                activity.setToolbarButtonsVisible(true, false, false, false, false)
                activity.canEditRoute = false
                activity.showTutorialHint(R.string.tutorial_hint_from_location) {
                    // The tooltip is placed using 250 dp converted to pixels for this activity.
                    TooltipLayoutUtils.positionTooltip(activity, it, TooltipLayoutUtils.dpToPx(250, activity))
                }
                activity.highlightTutorialInput(TutorialStep.INPUT_START, true, TutorialAnimator2(activity))
            }
            else -> Unit
        }
    }
}
