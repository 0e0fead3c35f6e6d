package app.handlers

import app.assetloader.StringEventHub
import io.belledex.travelboast.MapActivity

/**
 * On the "settings" event, applies the settings to the editor fragment
 * (only if the activity already has one).
 */
class SettingsNavigationListener(
    private val activity: MapActivity
) : StringEventHub.StringListener {
    override fun onMessage(message: String) {
        // The null check keeps requireEditorFragment from running before the activity has an
        // editor fragment.
        if (message == "settings" && activity.editorFragment != null) {
            activity.requireEditorFragment().applySettings()
        }
    }
}
