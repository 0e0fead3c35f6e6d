package io.belledex.travelboast

import android.content.Context

/** The map style of the video: the one chosen (VIDEO_PARAMETER_MAP_STYLE), else [default]. */
object StreetSource {
    fun load(context: Context, default: String): String =
        PreferencesStorage(context).preferences.getString("VIDEO_PARAMETER_MAP_STYLE", default) ?: default
}
