/*
 * Selects the FROM or TO target from the target string, with TO_PLUS for any other value. It then
 * resets the delay counter and sets the search query to the tag, submitting it.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity

class RouteTargetRunnable(private val target: String, private val activity: MapActivity, private val tag: String) : Runnable {
    override fun run() {
        if (target == "FROM") {
            activity.selectTarget(MapActivity.TargetType.FROM)
        } else if (target == "TO") {
            activity.selectTarget(MapActivity.TargetType.TO)
        } else {
            activity.selectTarget(MapActivity.TargetType.TO_PLUS)
        }
        activity.delayManager.counter = 0
        activity.binding.searchView.setQuery(tag, true)
        return
    }
}
