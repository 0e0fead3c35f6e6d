package app.handlers

import android.widget.ImageView
import io.belledex.travelboast.MapActivity

class TutorialAnimationAction(val activity: MapActivity) : Function3<ImageView, Float, Float, Unit> {
    override fun invoke(image: ImageView, endX: Float, endY: Float) {
        val updater = ImageOffsetUpdater(activity, image, endX, endY)
        val editor = activity.mapFragment()
        // Posted so the offset update runs later on the overlay view's thread, not inside this
        // call.
        editor.routeEditorOverlayView.post {
            // OverlayRunnable kind 0 (absent; its copy, ActionRunnable kind 1, is merged with other
            // jobs): the finger goes to the middle of a route of two points.
            val overlay = editor.routeEditorOverlayView
            val map = overlay.cameraManager
            if (overlay.points.size == 2 && map != null) {
                val start = map.pixelForCoordinate(overlay.points[0].point)
                val end = map.pixelForCoordinate(overlay.points[1].point)
                updater.updatePosition(((start.x + end.x) / 2).toFloat(), ((start.y + end.y) / 2).toFloat())
            }
        }
    }
}
