package util

import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.TravelBoastApplication
import java.text.ParseException
import model.Route

/** Saves routes into the app's route archive without asking for a name (the admin menu items). */
object RouteSaver {
    /**
     * Saves the route kept for the next start (LAST_ROUTE, its type LAST_ROUTE_TYPE) under the
     * default name, with its photos; a missing or unreadable route saves nothing.
     */
    fun saveCurrentRoute(preferencesStorage: PreferencesStorage, app: TravelBoastApplication) {
        val preferences = preferencesStorage.preferences
        val route = preferences.getString("LAST_ROUTE", null)?.let {
            try {
                Route().apply { parse(it) }
            } catch (e: ParseException) { null }
        } ?: return
        val name = app.getString(io.belledex.travelboast.R.string.save_route_alert_default_route_name)
        app.routeArchive.bindRoute(name, route, preferences.getString("LAST_ROUTE_TYPE", "") ?: "", true)
    }
}
