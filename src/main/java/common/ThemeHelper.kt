package common

import android.app.Activity
import io.belledex.travelboast.R

/** The app's theme for screens started in another one. */
object ThemeHelper {
    fun applyTheme(activity: Activity) {
        activity.setTheme(R.style.AppTheme)
    }
}
