package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage

/**
 * Pairs the preferences with the map activity; counter starts at 0 for every new instance.
 */
class MapState(
    val preferences: PreferencesStorage,
    val mapActivity: MapActivity
) {
    var counter = 0
}
