package app.handlers

import android.widget.ImageView
import io.belledex.travelboast.MapActivity

class TutorialAnimationAction(val activity: MapActivity) : Function3<ImageView, Float, Float, Unit> {
    override fun invoke(image: ImageView, endX: Float, endY: Float) {
        val updater = ImageOffsetUpdater(activity, image, endX, endY)
        val editor = activity.routeEditor()
        // Posted so the offset update runs later on the overlay view's thread, not inside this
        // call.
        editor.routeEditorOverlayView.post(OverlayRunnable(0, editor, updater))
    }
}
