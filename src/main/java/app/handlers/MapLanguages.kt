package app.handlers

import android.content.Context
import io.belledex.travelboast.R
import java.util.Locale

object MapLanguages {
    @JvmField
    val SUPPORTED_LANGUAGES = setOf(
        "", "", "", "", "", "", "", "", "",
        "", "", "")

    /** @return the language whose tag the user picked, or else the app-default option. */
    @JvmStatic
    fun getPreferredLanguage(ctx: Context?): Language {
        val available = buildLanguageList(ctx)
        val sp = ctx!!.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE)
        val preferred = sp.getString("USER_PREFERRED_MAP_LANGUAGE", null)
        var result = available.firstOrNull { it.tag.equals(preferred) }
        if (result == null) {
            result = Language("", ctx.getString(R.string.map_language_app))
        }
        return result
    }

    /**
     * @return list of supported language options to present to the user.
     */
    @JvmStatic
    fun buildLanguageList(ctx: Context?): List<Language> {
        val osDefaultString: String = ctx!!.getString(R.string.map_language_app)
        val osDefault = Language("", osDefaultString)
        val native = Language("local", ctx.getString(R.string.map_language_local))
        val locales = AppLanguages.availableLanguages(ctx)
        val filtered = locales.filterTo(ArrayList(), {
            val code = Locale.forLanguageTag(it.tag).language
            SUPPORTED_LANGUAGES.contains(code)
        })
        val io: List<Language> = filtered.map { Language(it.tag, it.displayName) }
        val languages = io + listOf(osDefault, native)
        return languages
    }

    /** Represents a language choice for the user, and the language tag to use internally.  */
    data class Language(val tag: String, val displayName: String)
}
