/*
 * Builds a TutorialImageAnimation from the image view's start and end values and posts it, with
 * the route editor, to the editor's overlay view to run later on the UI thread.
 */
package app.callbacks

import android.widget.ImageView
import io.belledex.travelboast.MapActivity

class TutorialAnimationSetter(
    private val activity: MapActivity,
) : (ImageView, Float, Float) -> Unit {

    override fun invoke(view: ImageView, startValue: Float, endValue: Float) {
        val animation = TutorialImageAnimation(activity, view, startValue, endValue)
        val routeEditor = activity.routeEditor()
        routeEditor.routeEditorOverlayView.post(com.mapbox.common.g_2(1, routeEditor, animation))
    }
}
