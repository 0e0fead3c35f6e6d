package io.belledex.travelboast

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's shared preferences, in the file named after the app.
 */
class PreferencesStorage(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
}
