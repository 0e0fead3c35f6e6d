package app.handlers

import android.content.Context
import android.os.Build
import io.belledex.travelboast.R
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

// Helpers for querying and resolving the app's supported languages.

object LocaleResolver {
    /**
     * Resolves the language that is currently selected for the app.
     */
    fun resolveCurrentLanguage(context: Context): Language {
        val languages = loadSupportedLanguages(context)
        // From API 33 the app locales are read one way and below it another. A null result in
        // either case falls back to the same default.
        val selectedLangs = if (Build.VERSION.SDK_INT >= 33) {
            val systemLangs = h.g_2.h()
            if (systemLangs == null) {
                u1.f_2.b
            } else {
                val langs = h.g_2.b_2.a(systemLangs)
                u1.f_2(u1.h_2(langs))
            }
        } else {
            h.g_2.c ?: u1.f_2.b
        }
        // Find the current language by matching the currently selected app language tags with
        // the loaded list of supported languages.
        val selected = if (selectedLangs.a.a.isEmpty) {
            // Currently using the system default language.
            dn.u_2.D(languages) as Language
        } else {
            // Only the first selected locale is matched, and a null entry becomes an empty tag. An
            // exact tag match is tried before the looser one.
            val currentLanguageTag = selectedLangs.a.a[0]?.toLanguageTag() ?: ""
            languages.find { it.tag == currentLanguageTag } ?: run {
                // Fall back to a looser match on the tags.
                val currentLanguage = ao.r_2.S(currentLanguageTag, '-')
                languages.find { ao.r_2.S(it.tag, '-') == currentLanguage }
            } ?: dn.u_2.D(languages) as Language
        }
        return selected
    }

    /**
     * Holds only the tags from the locale config, so the XML is parsed once per process. The
     * system default entry is never stored here.
     */
    var cachedLanguages: ArrayList<Language>? = null

    /**
     * Returns the languages listed in the locale config together with a system default entry.
     *
     * @see R.xml.locales_config
     */
    @Suppress("UNCHECKED_CAST")
    fun loadSupportedLanguages(context: Context): ArrayList<Language> {
        // Built on every call, even from cache, so its display name follows the current resources.
        val systemDefaultLanguage = Language(tag = "", displayName = context.getString(R.string.language_system_default))
        cachedLanguages?.let { return dn.u_2.K(it, ch.c_2.l(systemDefaultLanguage)) as ArrayList<Language> }
        val mockLocaleTags = ArrayList<String>()
        val parser = context.resources.getXml(R.xml.locales_config)
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locale") {
                    // The name is read as the android:name attribute.
                    val localeNameAttr = "http://schemas.android.com/apk/res/android"
                    val localeTag = parser.getAttributeValue(localeNameAttr, "name")
                    // Locale elements without a name are skipped.
                    localeTag?.let { mockLocaleTags.add(it) }
                }
            }
        } finally {
            // Closes the parser even when reading throws.
            parser.close()
        }
        val locales = ArrayList<Language>(dn.o_2.r(mockLocaleTags))
        for (tag in mockLocaleTags) {
            locales.add(
                Language(
                    tag = tag,
                    displayName = Locale.forLanguageTag(tag).run {
                        // Language name in its own locale, with the first letter in title case.
                        getDisplayLanguage(this).replaceFirstChar { if (it.isLowerCase()) ae.i.l(it, this) else it.toString() }
                    },
                ),
            )
        }
        // The system default entry is added to the returned list on each call, not to the cache.
        cachedLanguages = locales
        return dn.u_2.K(locales, ch.c_2.l(systemDefaultLanguage)) as ArrayList<Language>
    }

    data class Language(val tag: String, val displayName: String)
}
