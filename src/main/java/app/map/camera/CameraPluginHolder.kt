/*
 * Fetches the camera animator plugin from a map's controller and holds shared path interpolators
 * for camera motion.
 */
package app.map.camera

import android.view.animation.PathInterpolator
import app.map.MapHolder
import map.animation.CameraAnimator

class CameraPluginHolder(holder: MapHolder) {
    /**
     * Throws if no plugin is registered under this id, or if the plugin is not a CameraAnimator.
     */
    val cameraPlugin: CameraAnimator = holder.mapController.getPlugin("MAPBOX_CAMERA_PLUGIN_ID")!! as CameraAnimator

    companion object {
        /**
         * With both control points on the diagonal, output equals input.
         */
        val LINEAR_LERP = PathInterpolator(0.0f, 0.0f, 1.0f, 1.0f)
        val DECEL_LERP = PathInterpolator(0.4f, 0.0f, 0.4f, 1.0f)
    }
}
