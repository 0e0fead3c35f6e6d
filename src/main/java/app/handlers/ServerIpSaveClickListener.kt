/*
 * Handles the save button of a server address dialog. Text that matches Patterns.IP_ADDRESS is
 * stored under SIMPLE_SERVER_IP, a route load is launched on the client's scope with the IO
 * dispatcher, and the dialog closes. Any other text leaves the dialog open and puts an error on
 * the field.
 */
package app.handlers

import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import callenor.CalleNorClient
import callenor.RouteLoadContinuation
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerIpSaveClickListener(
    private val ipInput: EditText,
    private val dialog: AlertDialog,
    private val activity: MapActivity
) : View.OnClickListener {
    override fun onClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Hostnames and an empty field fail the match. apply updates the in-memory preferences
        // immediately and writes them to disk in the background.
        val ip = ipInput.text.toString()
        // Simple validation
        if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
            // Save the IP
            PreferencesStorage(activity).preferences.edit()
                .putString("SIMPLE_SERVER_IP", ip)
                .apply()
            // Launch the client's job with the new address on its coroutine scope.
            val simpleServerClient = activity.simpleServerClient
            // launch returns at once, so the route load and its result callback can finish after
            // the dialog has closed.
            simpleServerClient.scope.launch(Dispatchers.IO) {
                RouteLoadContinuation(simpleServerClient) { result ->
                    // The fetched route goes onto the map (MapRefreshCallback's branch, written here).
                    when (result) {
                        is CalleNorClient.Result.Success -> activity.showRoute(result.value)
                        is CalleNorClient.Result.Failure ->
                            Toast.makeText(activity, "Error: ${result.error}", Toast.LENGTH_LONG).show()
                    }
                }.load()
            }
            // The dialog closes whether or not the later load succeeds.
            dialog.dismiss() // Close the dialog
        } else {
            // The dialog stays open so the user can correct the address.
            ipInput.error = "Please enter a valid IP address."
        }
    }
}
