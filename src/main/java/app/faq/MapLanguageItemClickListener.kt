/*
 * Stores the map language picked in the settings drop-down, writing its tag to the preferences
 * file named by the app_name string, but only when it differs from the saved language.
 */
package app.faq

import android.content.Context
import android.view.View
import android.widget.AdapterView
import app.callbacks.LanguageSelector
import io.belledex.travelboast.R

/**
 * Callback implementation for settings drop-down.
 */
class MapLanguageItemClickListener(
    val items : ArrayList<LanguageSelector.Language>,
    val fragment: FaqFragment2
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        clickPosition: Int,
        id: Long
    ) {
        // The position indexes items, so the list must follow the drop-down's row order.
        val selectedLanguage = items[clickPosition]

        val currentLanguage = LanguageSelector.pickSavedLanguage(fragment.requireContext())

        if (selectedLanguage.tag != currentLanguage.tag) {
            val context = fragment.requireContext()
            context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE
            )
                .edit()
                .putString("USER_PREFERRED_MAP_LANGUAGE", selectedLanguage.tag)
                .apply()

        }
    }
}
