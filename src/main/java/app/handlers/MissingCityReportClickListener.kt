/*
 * Validates the missing-city form when the positive button is clicked. If it passes, the report is
 * sent to TravelBoastNetworkService as an intent, the keyboard is hidden and the dialog is
 * dismissed. Invalid input keeps the dialog open and sets error text on each failing field. The
 * shared sentFlag is set to true only on a successful send, so any holder of the same reference
 * can see that a report went out.
 */
package app.handlers

import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import binding.MissingCityBinding
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.callenor.api.MissingCity
import kotlin.jvm.internal.Ref
import ui.primaryLocale

class MissingCityReportClickListener(
    val dialog: AlertDialog,
    val activity: MapActivity,
    val requestText: String,
    val sentFlag: Ref.BooleanRef,
    val bindings: MissingCityBinding
) : View.OnClickListener {
    override fun onClick(view: View) {
        val cityName = bindings.cityInput.text?.toString()
        // The email is trimmed and optional; the city name is not trimmed, so a value of only
        // spaces counts as non-empty.
        val contactEmail: String? =
            bindings.emailInput.text?.toString()?.trim()
        val emailOk = contactEmail.isNullOrEmpty() ||
                Patterns.EMAIL_ADDRESS.matcher(contactEmail).matches()

        if (!cityName.isNullOrEmpty() && (contactEmail.isNullOrEmpty() || emailOk)) {
            sentFlag.element = true

            // The geocoding provider's name and the country of the primary locale travel with the
            // report.
            val arch = activity.geocodingProvider.name
            val country = primaryLocale(activity.resources.configuration).country
            val command = TravelBoastNetworkService.Command.REPORT_MISSING_CITY

            val report = MissingCity(requestText, cityName, contactEmail, "", arch, country)

            // Each field of the MissingCity report goes into its own string extra next to the
            // COMMAND name, and the service is started with that intent.
            val intent = Intent(activity, TravelBoastNetworkService::class.java)
            intent.putExtra("COMMAND", command.toString())
            when (command) {
                TravelBoastNetworkService.Command.REPORT_MISSING_CITY -> {
                    intent.putExtra("REPORT_MISSING_CITY_REQUEST", report.requestText)
                    intent.putExtra("REPORT_MISSING_CITY_DESCRIPTION", report.description)
                    intent.putExtra("REPORT_MISSING_CITY_CONTACT_EMAIL", report.contactEmail)
                    intent.putExtra("REPORT_MISSING_CITY_APP_VERSION", report.appVersion)
                    intent.putExtra("REPORT_MISSING_CITY_GEOCODING_PROVIDER", report.geocodingProvider)
                    intent.putExtra("REPORT_MISSING_CITY_DEVICE_COUNTRY", report.deviceCountry)
                    activity.startService(intent)
                }
                else -> throw IllegalArgumentException(
                    "cannot create $command with this set of arguments: (String, String, String?, String, String, String)"
                )
            }

            // The keyboard is hidden through the focused view's window token before dismissing; if
            // nothing has focus or the service is not an InputMethodManager, this step is skipped.
            dialog.window
                ?.currentFocus
                ?.let { focus ->
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                        ?.let {
                            if (it is InputMethodManager) {
                                it.hideSoftInputFromWindow(focus.windowToken, 0)
                            }
                        }
                }

            dialog.dismiss()
        } else {
            // Both checks run independently, so an empty city and an invalid email show two errors
            // at once.
            if (cityName.isNullOrEmpty()) {
                bindings.cityLayout.error =
                    activity.getString(R.string.missing_city_dialog_description_empty_error)
            }
            if (!emailOk) {
                bindings.emailLayout.error =
                    activity.getString(R.string.missing_city_dialog_email_invalid_error)
            }
        }
    }
}
