/*
 * Puts the map activity into a waiting tutorial state. Touch, overlays, route editing, points and
 * the route are turned off, and the editor is set to SET_POINT_TYPE. A please-wait hint is shown,
 * and the tutorial step starts last.
 */
package app.callbacks

class ResetMapModeAction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        val activity = p1 as io.belledex.travelboast.MapActivity
        activity.setTouchEnabled(false, false)
        activity.setOverlayVisibility(false, false, false, false, false)
        activity.routeEditingEnabled = false
        activity.setPointsVisible(false)
        activity.setRouteVisible(false)
        activity.setEditorPointType(io.belledex.travelboast.RouteEditorOverlayView.PointType.SET_POINT_TYPE)
        io.belledex.travelboast.MapActivity.showTutorialHint(activity, io.belledex.travelboast.R.string.tutorial_hint_please_wait, MapHintLambda(activity, 1), 2)
        activity.startTutorialStep()
        return kotlin.Unit
    }
}
