/*
 * Runs one of two deferred actions chosen by i, as a function with no arguments. A value of 0
 * starts arg as an Intent from activity. Any other value checks a hash of the map access token
 * against a list of hashes from remote config, which needs activity to be a MapActivity and arg a
 * PreferencesStorage; otherwise the casts throw ClassCastException.
 */
package app.hinge

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.callbacks.CloseDialogClickListener
import app.callbacks.OutdatedWarningDismissListener
import app.handlers.ApiKeyStore
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import java.security.MessageDigest

class ActionTask(private val activity: Activity, private val arg: Any, private val i: Int) : () -> Unit {
    override fun invoke() {
        when (i) {
            0 -> activity.startActivity(arg as Intent)
            else -> (activity as MapActivity).run {
                with (arg as PreferencesStorage) {
                    // An empty config value gives an empty list, so the check is skipped; entries
                    // are split on commas without trimming, so each must equal the hash exactly.
                    val validTokens = (application as TravelBoastApplication).remoteConfig.firebaseConfig.getString("mapbox_valid_token_hashes").let { if (it.isEmpty()) emptyList() else it.split(",") }
                    if (validTokens.isNotEmpty()) {
                        val digest = MessageDigest.getInstance("SHA-256").digest(ApiKeyStore.accessToken().toByteArray())
                        // Builds lowercase hex with two digits per byte, the form the list entries
                        // are compared in.
                        val hash = buildString { digest.forEach { append(String.format("%02x", it)) } }
                        // The warning shows only for a hash missing from the list while the stored
                        // version code is below 127; a missing key reads as -1 and so qualifies.
                        if (hash !in validTokens &&
                            preferences.getInt("OUTDATED_WARNING_SHOWN_APP_VERSION_CODE", -1) < 127) {
                            AlertDialog.Builder(this@run, R.style.MyDialog)
                                .setTitle(R.string.outdated_app_version_alert_title)
                                .setMessage(R.string.outdated_app_version_alert_message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, CloseDialogClickListener())
                                .setOnDismissListener(OutdatedWarningDismissListener(this))
                                .show()
                        }
                    }
                }
            }
        }

    }
}
