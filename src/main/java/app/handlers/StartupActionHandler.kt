/*
 * The caller picks the variant by type and must pass owner and any with the matching types; a
 * mismatch throws ClassCastException. The outdated warning needs three things at once: remote
 * config lists at least one hash, the token's hash is not among them, and the stored warning
 * version code is below 125.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RoutePreviewAdapter
import java.security.MessageDigest

/**
 * Deferred action with two variants:
 * - type 0: warns that the app version is outdated when the SHA-256 hash of the access
 *   token is not one of the valid hashes from remote config.
 * - otherwise: moves the pager to page 2, or runs the adapter's completion callback.
 */
class StartupActionHandler(
    private val type: Int,
    private val owner: Any?,
    private val any: Any?
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                val activity = owner as MapActivity
                val preferencesStorage = any as PreferencesStorage
                val hashesValue = activity.remoteConfig.config.getString("mapbox_valid_token_hashes")
                // An empty config string turns the check off. Without this test, split would
                // return one empty entry, which no hash can match.
                val validTokenHashes = if (hashesValue.length == 0) emptyList() else hashesValue.split(",")
                if (validTokenHashes.isNotEmpty()) {
                    // Produces lowercase hex with two characters per byte, 64 in all, because %02x
                    // formats a Byte as unsigned. Config entries must match exactly: split does
                    // not trim spaces and the comparison is case-sensitive.
                    val hash = MessageDigest.getInstance("SHA-256")
                        .digest(ApiKeyStore.getAccessToken().toByteArray(Charsets.UTF_8))
                        .joinToString("") { String.format("%02x", it) }
                    if (hash !in validTokenHashes &&
                        preferencesStorage.preferences.getInt("OUTDATED_WARNING_SHOWN_APP_VERSION_CODE", -1) < 125) {
                        AlertDialog.Builder(activity, R.style.MyDialog)
                            .setTitle(R.string.outdated_app_version_alert_title)
                            .setMessage(R.string.outdated_app_version_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, MapResetDismissListener())
                            .setOnDismissListener(OutdatedWarningDismissListener(preferencesStorage))
                            .show()
                    }
                }
            }
            else -> {
                val adapter = owner as RoutePreviewAdapter
                val viewPager = any as ViewPager2
                // Page 2 is the third page, and setCurrentItem scrolls there with animation. When
                // the adapter cannot advance, a null onFinished means nothing happens.
                if (adapter.canAdvance) {
                    viewPager.setCurrentItem(2, true)
                } else {
                    adapter.onFinished?.invoke()
                }
            }
        }
    }
}
