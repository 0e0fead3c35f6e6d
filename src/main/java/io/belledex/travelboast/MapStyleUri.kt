package io.belledex.travelboast

import app.map.MapStyle

/**
 * The style to load for a map style key and a preferred map language: the style's URL for that
 * language, else its default URL. A key that no style has gives STREETS (MapStyle.find).
 */
object MapStyleUri {
    @JvmStatic
    fun forStyle(style: String, language: String?): String {
        val urls = MapStyle.find(style).styleUrls
        return (urls[language] ?: urls["default"]) as String
    }
}
