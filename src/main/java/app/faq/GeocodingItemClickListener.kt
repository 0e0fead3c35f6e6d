/*
 * Saves the geocoding provider picked in the settings drop-down, writing its enum name only when
 * it differs from the stored provider.
 */
package app.faq

import android.view.View
import android.widget.AdapterView

/**
 * Callback implementation for settings drop-down.
 */
class GeocodingItemClickListener(
    val fragment: FaqFragment2
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        clickPosition: Int,
        id: Long
    ) {
        // The row position indexes GeocodingProvider entries directly, so an out-of-range position
        // throws.
        val selectedProvider = FaqFragment2.GeocodingProvider.entries[clickPosition]

        val currentProvider = fragment.preferencesStorage.geocodingProvider

        if (selectedProvider != currentProvider) {
            fragment.preferencesStorage.preferences
                .edit()
                .putString("USER_PREFERRED_GEOCODING", selectedProvider.name)
                .apply()
        }
    }
}
