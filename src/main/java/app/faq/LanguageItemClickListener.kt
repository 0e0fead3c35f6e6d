/*
 * Applies the app language picked in the settings drop-down as the application locale, but only
 * when its tag differs from the current language's tag.
 */
package app.faq

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.ApplicationLocales as AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.callbacks.AppLanguages

/**
 * Callback implementation for settings drop-down.
 */
class LanguageItemClickListener(
    val items : ArrayList<AppLanguages.Language>,
    val fragment: FaqFragment2
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        clickPosition: Int,
        id: Long
    ) {
        // The list must be in the same order as the drop-down rows for the position to pick the
        // language that was shown.
        val selectedLanguage = items[clickPosition]

        val currentLanguage = AppLanguages.getSelectedLanguage(fragment.requireContext())

        if (selectedLanguage.tag != currentLanguage.tag) {
            // An empty tag clears the app-specific locale.
            val locales = if (selectedLanguage.tag.isEmpty()) LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(
                selectedLanguage.tag
            )

            // The locale is applied through the imported alias, using the fragment's context.
            AppCompatDelegate.setApplicationLocales(fragment.requireContext(), locales)

        }
    }
}
