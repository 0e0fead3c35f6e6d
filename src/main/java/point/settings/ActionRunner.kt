/*
 * Runs one of three actions picked by kind against a fragment and returns the result as Any, so it
 * can serve as a zero-argument function. Kind 0 reads the "end_point" boolean from a
 * PointSettingFragment. Kind 1 fires a RoutePreviewDialog's removal callback, if one is set, and
 * then calls r0(false, false). Every other kind shows a delete-account confirmation on an
 * AccountFragment. The target must be the class its kind expects, or the cast throws
 * ClassCastException.
 */
package point.settings

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import io.belledex.travelboast.R
import app.profile.AccountFragment
import app.profile.DeleteAccountClickListener
import profile.DialogCancelListener
import app.profile.DialogDismissListener
import app.route.RoutePreviewDialog

class ActionRunner(val kind: Int, val target: Fragment) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val fragment = target as PointSettingFragment
            (fragment.w
                ?: throw IllegalStateException("Fragment $fragment does not have any arguments.")).getBoolean(
                "end_point"
            )
        }
        1 -> {
            val fragment = target as RoutePreviewDialog
            fragment.onRouteRemovedCallback?.invoke()
            fragment.r0(false, false)
            Unit
        }
        else -> {
            val fragment = target as AccountFragment
            // The delete-account warning is shown only once
            if (fragment.warningShown) {
                Unit
            } else {
                fragment.warningShown = true
                // One dismissState instance goes to both the delete-button listener and the
                // dismiss listener, so both act on the same object.
                val dismissState = kotlin.jvm.internal.s_2()
                val builder = AlertDialog.Builder(fragment.i0(), R.style.MyDialog_Destructive)
                builder.b(R.string.delete_account_warning_title)
                builder.a(R.string.delete_account_warning_msg)
                val dialogBuilder = builder
                    .setPositiveButton(
                        R.string.delete_account_delete_button,
                        DeleteAccountClickListener(dismissState, fragment)
                    )
                    .setNegativeButton(android.R.string.cancel, DialogCancelListener())
                dialogBuilder.a.n = DialogDismissListener(dismissState, fragment)
                dialogBuilder.c()
                Unit
            }
        }
    }
}
