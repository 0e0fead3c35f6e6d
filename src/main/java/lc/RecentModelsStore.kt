package lc

import io.belledex.travelboast.PreferencesStorage

/**
 * The recently picked models, kept in the preferences.
 */
class RecentModelsStore(val preferencesStorage: PreferencesStorage)
