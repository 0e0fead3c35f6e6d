package io.belledex.travelboast

/**
 * The style to load for a map style key and a preferred map language. The styles' URL table
 * (MapStyle.styleUrls) is not in the build yet, so the key itself names the style.
 */
object MapStyleUri {
    @JvmStatic
    fun forStyle(style: String, language: String?): String = style
}
