/*
 * Builds an alert dialog, without showing it, in which one of four fixed entries is picked from a
 * spinner; the first entry is "<None>". The spinner starts at the given index. Pressing OK only
 * sets the confirmed flag, so the choice stays in the spinner for whoever holds this object to
 * read.
 */
package app.auth2

import android.util.TypedValue
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import kotlin.math.roundToInt
import io.belledex.travelboast.R

class InternalAuthDialog(
    activity: FragmentActivity,
    selectedIndex: Int
) {
    val userSpinner: Spinner
    val dialog: AlertDialog
    /**
     * Stays false on Cancel or on dismissal; only the positive button sets it.
     */
    var confirmed = false

    init {
        val userNames = arrayOf(
            "<None>",
            "Internal user 1",
            "Internal user 2",
            "Internal user 3"
        )

        userSpinner = Spinner(activity).apply {
            adapter = ArrayAdapter(
                activity,
                android.R.layout.simple_spinner_dropdown_item,
                userNames
            )
            setSelection(selectedIndex)
        }

        val alertDialog = AlertDialog.Builder(activity, R.style.MyDialog)
        alertDialog.setTitle(R.string.internal_auth_dialog_title)
        alertDialog.setMessage(R.string.internal_auth_dialog_message)
        alertDialog.setPositiveButton(
            android.R.string.ok,
            { _, _ -> confirmed = true }
        ).setNegativeButton(android.R.string.cancel, null)

        val container = LinearLayout(activity)
        // 24dp converted to pixels for the current density; at density 3 this is 72 px.
        val horizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                activity.resources.displayMetrics
            ).roundToInt()
        val layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
        }
        container.addView(userSpinner, layoutParams)

        dialog = alertDialog.setView(container).create()
    }
}
