package io.belledex.travelboast

import android.content.Context
import android.content.SharedPreferences
import app.faq.FaqFragment2
import io.belledex.travelboast.user.api.MyUser

/**
 * The app's shared preferences, in the file named after the app.
 */
class PreferencesStorage(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)

    /** The models picked last, the latest first, kept under RECENT_MODELS joined by "|". */
    fun getRecentModels(): List<String> =
        preferences.getString("RECENT_MODELS", "")!!.split("|").filter { it.isNotEmpty() }

    fun addRecentModel(name: String) {
        val models = listOf(name) + getRecentModels().filter { it != name }
        preferences.edit().putString("RECENT_MODELS", models.joinToString("|")).apply()
    }

    /** The route that the map edits at its next start, as MapActivity keeps it (LAST_ROUTE). */
    fun saveRoute(route: model.Route) = preferences.edit().putString("LAST_ROUTE", route.toJsonString()).apply()

    /** Its type, "gpx" or "" (LAST_ROUTE_TYPE). */
    fun saveFormat(routeType: String) = preferences.edit().putString("LAST_ROUTE_TYPE", routeType).apply()

    /** Where the user stands with the tutorial, under USER_STATE; a new user has yet to do it. */
    var userState: UserState
        get() = UserState.valueOf(preferences.getString("USER_STATE", null) ?: UserState.NEW_USER.name)
        set(value) = preferences.edit().putString("USER_STATE", value.name).apply()

    enum class UserState { NEW_USER, COMPLETED }

    /** The map engine picked in settings (USER_PREFERRED_ENGINE), null when none is. */
    val mapEngine: FaqFragment2.MapEngine?
        get() = FaqFragment2.MapEngine.entries.find { it.name == preferences.getString("USER_PREFERRED_ENGINE", null) }

    /** The geocoding provider picked in settings (USER_PREFERRED_GEOCODING), null when none is. */
    val geocodingProvider: FaqFragment2.GeocodingProvider?
        get() = FaqFragment2.GeocodingProvider.entries.find { it.name == preferences.getString("USER_PREFERRED_GEOCODING", null) }

    /** The signed-in user's profile as ProfileManager keeps it (LAST_PROFILE); null when signed out. */
    fun getAccount(): MyUser? = preferences.getString("LAST_PROFILE", null)?.let { MyUser.fromJsonString(it) }
}
