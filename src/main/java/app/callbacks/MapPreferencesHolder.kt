/*
 * Bundles map preferences and the activity with a mutable counter starting at zero.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage

class MapPreferencesHolder(val preferences: PreferencesStorage, val activity: MapActivity) {

    var counter: Int = 0
}
