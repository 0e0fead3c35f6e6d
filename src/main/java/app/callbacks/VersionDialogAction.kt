/*
 * Builds and shows a styled dialog with a fixed title, version text and an OK button. The show
 * listener is attached after create() because it needs the built dialog instance.
 */
package app.callbacks

import account.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.handlers.DialogShowListener2
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class VersionDialogAction(
    private val activity: MapActivity,
) : Function0<Unit> {

    override fun invoke() {
        val version = AlertDialog.Builder(
            activity,
            R.style.MyDialog
        ).setTitle("TravelBoast").setMessage("1.127.0")
            .setPositiveButton(android.R.string.ok, DismissOnlyClickListener())
            .setOnDismissListener(DialogDismissListener(activity, 1)).create()

        version.setOnShowListener(DialogShowListener2(activity, version))
        version.show()
    }
}
