/*
 * Runs one of two actions chosen by mode. Mode 0 fires a route adapter's optional action. Any
 * other mode opens the internal sign-in dialog for a sign-up fragment and wires its dismissal and
 * result handling into the auth provider.
 */
package app.handlers

import elveria.chat.ChatCallback
import app.auth.DismissListener
import app.auth.InternalAuthDialog
import app.auth.InternalAuthProvider
import app.auth.ResultCallback
import app.profile.SignUpProvider
import io.belledex.travelboast.RouteAdapter

class AuthDialogAction(val target: Any?, val mode: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                (target as RouteAdapter).onAction?.invoke()
                return Unit
            }
            else -> {
                val fragment = target as SignUpProvider
                // Guard so a repeated call does not open a second dialog while the fragment
                // already flags one as shown.
                if (fragment.isDialogShown) {
                    return Unit
                }
                val provider = fragment.authManager.internalAuth as InternalAuthProvider
                val activity = fragment.requireActivity()
                // Any current user other than the three listed kinds gives a null auth type to the
                // dialog.
                val authType = when (provider.currentUser) {
                    InternalAuthProvider.AuthUser.INTERNAL -> InternalAuthDialog.InternalAuthType.INTERNAL
                    InternalAuthProvider.AuthUser.GOOGLE -> InternalAuthDialog.InternalAuthType.GOOGLE
                    InternalAuthProvider.AuthUser.APPLE -> InternalAuthDialog.InternalAuthType.APPLE
                    else -> null
                }
                val dialog = InternalAuthDialog(activity, authType)
                // The dialog is stored on the provider before it is shown and is read back as
                // picker below, so the flag reset and show act on this same dialog.
                provider.userPicker = dialog
                dialog.dialog.setOnDismissListener(DismissListener(ChatCallback(provider, 1), dialog))
                fragment.isDialogShown = true
                provider.tokenCache = ResultCallback(fragment, 1)
                val picker = provider.userPicker
                picker.isInternalSelected = false
                picker.dialog.show()
                return Unit
            }
        }
    }
}
