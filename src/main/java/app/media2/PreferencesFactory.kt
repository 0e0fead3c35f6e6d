/*
 * Function object that builds a new PreferencesStorage from MapSnapshots.context on each call.
 */
package app.media2

import io.belledex.travelboast.PreferencesStorage

class PreferencesFactory : () -> PreferencesStorage {
    override fun invoke(): PreferencesStorage {
        return PreferencesStorage(MapSnapshots.context!!)
    }
}
