/*
 * Configures a MapActivity when invoked: a finishing activity only has its overlays cleared,
 * otherwise a tutorial dialog action is registered as a layout callback. In both cases a global
 * layout listener is attached to the root view to measure the play button.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class ActivityLayoutSetup : (MapActivity) -> Unit {
    override fun invoke(activity: MapActivity) {
        if (activity.isFinishing) {
            activity.clearOverlays()
        } else {
            // Boxed boolean, created false and passed by reference, so code that receives it can
            // change it after this method returns.
            val searchTipRequested = Ref.BooleanRef()
            activity.addLayoutCallback(
                TutorialDialogAction(
                    activity,
                    searchTipRequested
                )
            )
        }
        // This runs on both branches, even for a finishing activity; the !! throws if the content
        // view is absent.
        val root = activity.findViewById<View>(android.R.id.content)!!.rootView
        val measurement = PlayButtonLayoutMeasurer(activity)

        val observer = root.viewTreeObserver
        observer.addOnGlobalLayoutListener(
            LayoutCallbackListener(
                measurement,
                root
            )
        )
    }
}
