/*
 * Responds to a snapshot style finishing loading: it first sets the style's projection to the
 * default projection name, then, unless the language tag is "local", applies a locale to the
 * style. onDidFinishLoadingStyle expects primary to hold a String or null and secondary to hold
 * the snapshotter, which is what the second constructor stores. The remaining callbacks do
 * nothing.
 */
package ui

import app.ui.primaryLocale
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.SnapshotStyleListener
import com.mapbox.maps.Style
import mapstyle.StyleContext
import projection.Defaults
import text.MapStyleUrls
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class StyleLoadListener : SnapshotStyleListener {
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(styleContext: StyleContext) {
        val map = Collections.synchronizedMap(HashMap<Any?, Any?>())
        secondary = map
        primary = styleContext
    }

    constructor(languageTag: String?, snapshotter: gm.h_2?) {
        primary = languageTag
        secondary = snapshotter
    }

    override fun onDidFailLoadingStyle(message: String) {
    }

    override fun onDidFinishLoadingStyle(style: Style) {
        val customProjection: MutableMap<String, eh.a_2<*>> = HashMap()
        customProjection["name"] = eh.a_2("name", Defaults.projectionName)
        val value = Value(HashMap(customProjection.mapValues { (_, v) -> v.c }))
        val result = style.setStyleProjection(value)
        // A failed projection update throws, so no locale is applied for that style.
        if (result.isError) throw MapboxStyleException("Set projection failed: ${result.error}")

        val languageTag = primary as String?
        if (languageTag != "local") {
            val context = (secondary as gm.h_2).a
            val richLocale: Locale = when {
                // A null or empty tag falls back to the device's primary locale, or to English
                // when no context or configuration is available; any other tag, such as "fr-CA",
                // is parsed with Locale.forLanguageTag.
                languageTag.isNullOrEmpty() || languageTag == "local" -> context?.resources?.configuration?.primaryLocale() ?: Locale.ENGLISH
                else -> Locale.forLanguageTag(languageTag)
            }

            MapStyleUrls.applyLocale(style, richLocale)
        }
    }

    override fun onDidFullyLoadStyle(style: Style) {
    }

    override fun onStyleImageMissing(imageId: String) {
    }
}
