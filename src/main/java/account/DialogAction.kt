/*
 * Dispatches by kind to six small actions on differently typed owners. These are a logout
 * confirmation dialog, clearing a point setting's active flag, running a route list adapter's
 * optional helper, refreshing an input state, returning an iterator, and creating
 * PreferencesStorage from a media picker's activity. Kinds 0 to 3 return Unit, while 4 and above
 * return what they build.
 */
package account

import elveria.ElveRiaFragment
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteListAdapter
import media.MediaPickerState

class DialogAction(
    val owner: Any,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> (owner as AccountFragment).let {
            // dialogShowing keeps repeated taps from stacking a second logout dialog.
            if (!it.dialogShowing) {
                it.dialogShowing = true

                AlertDialog.Builder(it.requireContext(), R.style.MyDialog)
                        .setTitle(R.string.logout_account_warning_title)
                        .setMessage(R.string.logout_account_warning_msg)
                        .setPositiveButton(R.string.logout_account_logout_button,
                                LogoutClickListener(it))
                        .setNegativeButton(android.R.string.cancel, DismissDialogListener())
                        .setOnDismissListener(DialogDismissListener(it, 0))
                        .show()
            }
            Unit
        }

        1 -> {
            (owner as PointSettingActivity).state.active = false
            Unit
        }

        2 -> {
            (owner as RouteListAdapter).helper?.invoke()
            Unit
        }

        3 -> {
            (owner as ElveRiaFragment).takeIf { it.binding != null }?.updateInputState(null)
            Unit
        }

        4 -> (owner as Iterable<Any>).iterator()

        else -> (owner as MediaPickerState).activity!!.let(::PreferencesStorage)
    }
}
