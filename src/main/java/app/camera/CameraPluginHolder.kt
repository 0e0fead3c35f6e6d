/*
 * Looks up the camera plugin in the map context's plugin host once, at construction, and keeps it
 * in plugin.
 */
package app.camera

import android.view.animation.PathInterpolator
import th.MapContext
import uh.CameraPlugin

class CameraPluginHolder(mapContext: MapContext) {
    /**
     * Construction throws if nothing is registered under this id, because of the !!, or if the
     * registered plugin is not a CameraPlugin, because of the cast.
     */
    val plugin: CameraPlugin = mapContext.pluginHost.getPlugin("MAPBOX_CAMERA_PLUGIN_ID")!! as CameraPlugin

    companion object {
        private val LINEAR = PathInterpolator(0f, 0f, 1f, 1f)
        private val EASE_OUT = PathInterpolator(0.4f, 0f, 0.4f, 1f)
    }
}
