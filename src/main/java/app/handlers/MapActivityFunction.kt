/*
 * Handles one callback argument by kind: 0 imports a picked file into the map activity, 1 cancels
 * its target when given a throwable, and any other value moves the login fragment to the
 * active-subscription state.
 */
package app.handlers

import app.gpx.FilePicker
import app.profile.LoginFragment
import io.belledex.travelboast.GpxImportDialog
import io.belledex.travelboast.MapActivity
import to.e_2

class MapActivityFunction(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return if (kind == 0) {
            val i = target as MapActivity
            val fileResult = p1 as FilePicker.FileResult
            val dialog = GpxImportDialog()
            val uri = fileResult.uri
            // The import runs only when no matching import dialog is already showing.
            if (!i.isDialogShowing(dialog)) {
                i.importFromUri(uri, dialog)
            }
            Unit
        } else if (kind == 1) {
            val e = target as e_2
            val ex: Throwable? = p1 as Throwable?
            if (ex != null) {
                e.cancel()
            }
            Unit
        } else {
            val i = target as LoginFragment
            val state = LoginFragment.SubscriptionState.SUBSCRIPTION_ACTIVE
            // The state initializer runs only on a change into the active state, but the field is
            // assigned either way.
            if (state != i.subscriptionState) {
                state.getInitializer().invoke(i)
            }
            i.subscriptionState = state
            Unit
        }
    }
}
