package app.handlers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage

/** Review on the rate prompt: the prompt is done for good (RATING_DONE) and the app's store page opens. */
class RateDialogListener(private val activity: MapActivity) : () -> Unit {
    override fun invoke() {
        PreferencesStorage(activity).preferences.edit().putBoolean("RATING_DONE", true).apply()
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // The web page of the listing, when no app handles the market: scheme.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
