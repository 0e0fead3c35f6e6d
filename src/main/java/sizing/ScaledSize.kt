package sizing

import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Size in pixels of a map icon of the given scale (app/cardview/CardViewUtils.scaleForDensity, where
 * R8 merged it): density 2.75 and scale 40 give 100.0; density 1.0 gives about 36.4.
 */
fun scaledSize(view: RouteEditorOverlayView, scale: Float): Double =
    scale / 40.0 * (view.resources.displayMetrics.density / 2.75 * 100.0)
