/*
 * Switches the map activity into video-creation mode. It disables touch and route editing, shows
 * only one overlay, hides points and the route, and disables the editor point type. It then shows
 * the create-video tutorial hint and sets the CREATE_VIDEO map mode with a callback.
 */
package app.callbacks

class EnterVideoModeAction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        val activity = p1 as io.belledex.travelboast.MapActivity
        activity.setTouchEnabled(false, false)
        activity.setOverlayVisibility(false, true, false, false, false)
        activity.routeEditingEnabled = false
        activity.setCreateVideoEnabled(true)
        activity.setPointsVisible(false)
        activity.setRouteVisible(false)
        activity.setEditorPointType(io.belledex.travelboast.RouteEditorOverlayView.PointType.DISABLED)
        io.belledex.travelboast.MapActivity.showTutorialHint(activity, io.belledex.travelboast.R.string.tutorial_hint_create_video, TutorialHintPositioner(activity), 6)
        activity.setMapMode(MapAction.CREATE_VIDEO, true, VideoModeCallback(activity, activity))
        return kotlin.Unit
    }
}
