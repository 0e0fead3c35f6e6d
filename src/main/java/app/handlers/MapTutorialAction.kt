/*
 * Runs one of two actions on the given object, chosen by kind: kind 0 puts a MapActivity into
 * tutorial mode, and any other kind calls u0 on it.
 */
package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class MapTutorialAction(
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = when (kind) {
        0 -> {
            val mapActivity = obj as MapActivity
            // All map controls are hidden and hint dismissal is blocked before the wait hint is
            // shown and the tutorial is advanced.
            mapActivity.setTutorialMode(true)
            mapActivity.setSearchBarVisible(false)
            mapActivity.setLayersButtonVisible(false)
            mapActivity.setRecordControlsVisible(false, false)
            mapActivity.setToolButtonsVisible(false, false, false, false, false)
            mapActivity.canDismissHint = false
            val callback = MultiCaseCallback(mapActivity, 1)
            mapActivity.setTutorialHint(
                R.string.tutorial_hint_please_wait,
                onNext = callback
            )
            mapActivity.advanceTutorial()
            Unit
        }

        else -> (obj as u5.c_2).u0()
    }
}
