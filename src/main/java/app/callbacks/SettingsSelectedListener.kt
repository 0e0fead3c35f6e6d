/*
 * Refreshes the settings fragment when the path "settings" changes, and only while the activity
 * holds that fragment.
 */
package app.callbacks

import app.assets.ListenerRegistry
import io.belledex.travelboast.MapActivity

class SettingsSelectedListener(
    val activity: MapActivity,
): ListenerRegistry.PathListener {
    override fun onPathChanged(name: String) {
        if (name == "settings") {
            if (activity.settingsFragment != null) {
                activity.requireSettingsFragment().refresh()
            }
        }
    }
}
