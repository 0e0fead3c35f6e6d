/*
 * Builds the language list from the locales_config XML resource and labels each entry in its own
 * language. It also picks the entry that matches the application's current locales. Parsed entries
 * are cached in a shared field. The system-default entry has an empty tag, is appended last on
 * every call and is never cached.
 */
package app.callbacks

import android.content.Context
import androidx.appcompat.app.ApplicationLocales as AppCompatDelegate
import io.belledex.travelboast.R
import org.xmlpull.v1.XmlPullParser
import java.util.ArrayList
import java.util.Locale

object AppLanguages {
    data class Language(val tag: String, val displayName: String)

    var cachedLanguages: ArrayList<Language>? = null

    fun loadLanguages(context: Context): List<Language> {
        val systemDefaultLabel = context.getString(R.string.language_system_default)
        val systemDefault = Language("", systemDefaultLabel)
        // The cached path returns a new list on each call, so callers never grow the cache, and
        // the default label is re-read from current resources.
        cachedLanguages?.let { return it + listOf(systemDefault) }

        val tags = ArrayList<String>()
        val parser = context.resources.getXml(R.xml.locales_config)
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locale") {
                    parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
                        ?.let { tags.add(it) }
                }
            }
        } finally {
            // Closing in finally releases the parser even when reading throws.
            parser.close()
        }

        val result = tags.map { tag ->
            val locale = Locale.forLanguageTag(tag)
            val displayName = locale.getDisplayLanguage(locale)
            val capitalized = if (displayName.isNotEmpty()) {
                // Only the first character is title-cased in that locale, so "español" becomes
                // "Español".
                displayName[0].let { if (it.isLowerCase()) it.titlecase(locale) else it.toString() } + displayName.substring(1)
            } else displayName
            Language(tag, capitalized)
        }

        cachedLanguages = ArrayList(result)
        return result + listOf(systemDefault)
    }

    fun getSelectedLanguage(context: Context): Language {
        val languages = loadLanguages(context)
        val appLocales = AppCompatDelegate.getApplicationLocales(context)

        // With no app locale set the app follows the system, which is the last entry.
        if (appLocales.isEmpty) return languages.last()

        val tag = appLocales[0]?.toLanguageTag() ?: ""
        return languages.firstOrNull { it.tag == tag }
            ?: languages.firstOrNull { it.tag.substringBefore('-') == tag.substringBefore('-') }
            ?: languages.first()
    }
}
