package app.handlers

import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import simpleserver.RefreshPointsJob

/**
 * The server address is saved only after it matches Patterns.IP_ADDRESS.
 */
class ServerIpSaveClickListener(
    private val ipInput: EditText,
    private val dialog: AlertDialog,
    private val activity: MapActivity
) : View.OnClickListener {
    override fun onClick(@Suppress("UNUSED_PARAMETER") v: View) {
        val ip = ipInput.text.toString()
        // Simple validation
        if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
            // Save the IP
            activity.preferencesStorage.prefs.edit()
                .putString("SIMPLE_SERVER_IP", ip)
                .apply()
            // Launch the client's job with the new address on its coroutine scope.
            val simpleServerClient = activity.simpleServerClient
            co.g_2.c(
                simpleServerClient.scope,
                co.w0_2.b,
                null,
                RefreshPointsJob(simpleServerClient, MapRefreshCallback(activity, 1), null),
                2
            )
            // The dialog closes only after a valid address has been saved and the job launched.
            dialog.dismiss() // Close the dialog
        } else {
            // On invalid input the dialog stays open with an inline error so the user can correct
            // the address.
            ipInput.error = "Please enter a valid IP address."
        }
    }
}
