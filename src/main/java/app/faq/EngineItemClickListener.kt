/*
 * Saves the map engine picked in the settings drop-down and updates the tracking flag, but only
 * when the choice differs from the stored engine.
 */
package app.faq

import android.view.View
import android.widget.AdapterView
import app.map.FeatureFlags

/**
 * Callback implementation for settings drop-down.
 */
class EngineItemClickListener(
    val fragment: FaqFragment2
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        clickPosition: Int,
        id: Long
    ) {
        // The row position indexes MapEngine entries directly, so the drop-down order must match
        // the enum order.
        val selectedEngine = FaqFragment2.MapEngine.entries[clickPosition]

        val currentEngine = fragment.preferencesStorage.mapEngine

        if (selectedEngine != currentEngine) {
            fragment.preferencesStorage.preferences
                .edit()
                .putString("USER_PREFERRED_ENGINE", selectedEngine.name)
                .apply()
            FeatureFlags.trackingEnabled = selectedEngine == FaqFragment2.MapEngine.NEW

        }
    }
}
