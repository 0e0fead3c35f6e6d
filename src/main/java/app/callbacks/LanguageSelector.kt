/*
 * Builds the map language options and resolves the saved choice. The options are the app languages
 * whose base language code is in SUPPORTED_LANGUAGES, followed by an app-default entry with an
 * empty tag and a device-local entry tagged "local". pickSavedLanguage matches the tag stored in
 * shared preferences against that list.
 */
package app.callbacks

import android.content.Context
import io.belledex.travelboast.R
import java.util.Locale

object LanguageSelector {
    val SUPPORTED_LANGUAGES: Set<String> =
        setOf(
            "ar",
            "en",
            "es",
            "fr",
            "de",
            "it",
            "pt",
            "ru",
            "ja",
            "ko",
            "zh",
            "vi",
        )

    data class Language(val tag: String, val displayName: String)

    fun buildLanguageOptions(context: Context): ArrayList<Language> {
        val appLabel = context.getString(R.string.map_language_app)
        val appLanguage = Language("", appLabel)
        val localLabel = context.getString(R.string.map_language_local)
        val localLanguage = Language("local", localLabel)

        val supported =
            AppLanguages.loadLanguages(context)
                .filter {
                    // Only the language subtag is compared, so "pt-BR" passes through "pt" and
                    // "zh-Hant-TW" through "zh".
                    val language = Locale.forLanguageTag(it.tag).language
                    language in SUPPORTED_LANGUAGES
                }
        val localeList = supported.map { Language(it.tag, it.displayName) }
        val list: ArrayList<Language> = ArrayList(localeList)

        // The app-default and device-local options come after the supported languages
        list.addAll(listOf(appLanguage, localLanguage))
        return list
    }

    fun pickSavedLanguage(context: Context): Language {
        val options = buildLanguageOptions(context)
        val prefs =
            context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        // The preferences file is named by the app_name string. A missing key gives null, which
        // matches no option because every tag is a non-null string.
        val savedTag = prefs.getString(
            "USER_PREFERRED_MAP_LANGUAGE", null,
        )
        // A missing or no-longer-offered saved tag falls back to the app-default option.
        return options.firstOrNull { it.tag == savedTag } ?: options.first { it.tag.isEmpty() }
    }
}
