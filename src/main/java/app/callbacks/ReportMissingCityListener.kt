package app.callbacks

import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.databinding.ReportMissingCityBinding
import app.hinge.getLocale
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.callenor.api.MissingCity
import kotlin.jvm.internal.Ref

/**
 * The listener that is called when the user presses the submission button in the dialog
 * that lets the user report missing cities.
 *
 * @param dialog        The dialog containing the form where the user can specify the details of
 *                      the missing city.
 * @param binding       The binding of the dialog that contains the interactive elements of the
 *                      form where the user can specify the details of the missing city.
 * @param activity      The activity that shows the dialog.
 * @param requestText   The request text that is sent with the report.
 * @param submittedFlag Set once the report has been submitted.
 */
class ReportMissingCityListener(
    val dialog: AlertDialog,
    val binding: ReportMissingCityBinding,
    val activity: MapActivity,
    val requestText: String,
    val submittedFlag: Ref.BooleanRef
) : View.OnClickListener {

    /**
     * Submits only when the description is non-empty and the email is either empty or a valid
     * address. Otherwise the failing fields are marked and the dialog stays open.
     */
    @Suppress("LongMethod")
    override fun onClick(view: View?) {
        val description = binding.descriptionInput.text?.toString()
        // Trimmed so spaces around the address neither fail the pattern check nor reach the
        // report. An input of only spaces becomes empty and counts as no email.
        val email = binding.emailInput.text?.toString()?.trim()
        val emailIsVoid = email.isNullOrEmpty()
        val emailIsValid = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        // The email is optional: an empty one passes, but a non-empty one that fails the pattern
        // blocks submission.
        if (!description.isNullOrEmpty() && (emailIsVoid || emailIsValid)) {
            // The form is complete, so the report is submitted.
            submittedFlag.element = true
            val geocodingProvider = activity.geocodingProvider.name
            // The country comes from the locale of the current resource configuration, not from
            // the city being reported.
            val deviceCountry = activity.resources.configuration.getLocale().country
            val city = MissingCity(
                requestText,
                description,
                email,
                "127 (1.127.0)",
                geocodingProvider,
                deviceCountry
            )
            val command = TravelBoastNetworkService.Command.REPORT_MISSING_CITY
            val cityRequestText = city.requestText
            val cityDescription = city.description
            val contactEmail = city.contactEmail
            val appVersion = city.appVersion
            val cityGeocodingProvider = city.geocodingProvider
            val cityDeviceCountry = city.deviceCountry
            // The report reaches the network service only as string extras, so these keys must
            // match the ones the service reads.
            val intent = Intent(activity, TravelBoastNetworkService::class.java)
            intent.putExtra("COMMAND", command.toString())
            when (command) {
                TravelBoastNetworkService.Command.REPORT_MISSING_CITY -> {
                    intent.putExtra("REPORT_MISSING_CITY_REQUEST", cityRequestText)
                    intent.putExtra("REPORT_MISSING_CITY_DESCRIPTION", cityDescription)
                    // May be null when the email field has no text.
                    intent.putExtra("REPORT_MISSING_CITY_CONTACT_EMAIL", contactEmail)
                    intent.putExtra("REPORT_MISSING_CITY_APP_VERSION", appVersion)
                    intent.putExtra("REPORT_MISSING_CITY_GEOCODING_PROVIDER", cityGeocodingProvider)
                    intent.putExtra("REPORT_MISSING_CITY_DEVICE_COUNTRY", cityDeviceCountry)
                    // Starting the service returns at once, so the dialog closes before the report
                    // is sent. A failed send never reaches this dialog.
                    activity.startService(intent)
                }
                else -> throw IllegalArgumentException(
                    "cannot create $command" +
                        " with this set of arguments: (String, String, String?, String, String, String)"
                )
            }

            // Hide the soft keyboard and close the dialog without waiting for the submission.
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                // The keyboard is hidden through the focused view's window token, so this step is
                // skipped when nothing has focus.
                val focusedView = dialogWindow.currentFocus
                if (focusedView != null) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as? InputMethodManager
                    imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }
            dialog.dismiss()
        } else {
            // Warn the user that the form is not complete and cannot be sent like that.
            if (description.isNullOrEmpty()) {
                // Both checks run independently, so an empty description and an invalid email are
                // flagged on the same press.
                binding.descriptionLayout.error = activity.getString(
                    R.string.missing_city_dialog_description_empty_error
                )
            }
            // An empty email is never flagged, which keeps the optional-email rule.
            if (!emailIsVoid && !emailIsValid) {
                binding.emailLayout.error = activity.getString(
                    R.string.missing_city_dialog_email_invalid_error
                )
            }
        }
    }
}
