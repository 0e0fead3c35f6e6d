/*
 * Pairs the preferences store and the map activity with a mutable counter that starts at zero.
 */
package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage

class MapState(
    @JvmField val preferences: PreferencesStorage,
    val mapActivity: MapActivity
) {
    @JvmField var counter = 0
}
