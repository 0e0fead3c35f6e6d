/*
 * For kind 0, builds and shows a themed alert dialog on the map activity with a title, an OK
 * button, and dismiss and show listeners. Any other kind tells the account fragment's
 * ProfileObserver that the profile changed.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import app.profile.AccountFragment
import app.profile.ProfileObserver
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class MapDialogAction(val target: Any, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return if (kind == 0) {
            val i = target as MapActivity
            val string = "TravelBoast"
            val dialog = AlertDialog.Builder(i, R.style.MyDialog)
                .setTitle(string)
            val wrapper = "1.125.0"
            val params = dialog.a
            params.f = wrapper
            val builder = dialog.setPositiveButton(android.R.string.ok, DismissDialogClickListener())
            val listener = MapDialogDismissListener3(i)
            builder.a.n = listener
            // The show listener is attached inside apply, so it receives the created dialog itself
            // before show() is called.
            val foo = builder.create().apply {
                setOnShowListener(DialogShowListener2(i, this))
            }
            foo.show()
            Unit
        } else {
            val i = target as AccountFragment
            if (i.signInInProgress) return Unit
            // When h0() is not a ProfileObserver, the as? cast yields null and nothing is
            // notified.
            val listener = i.h0() as? ProfileObserver
            listener?.onProfileChanged()
            Unit
        }
    }
}
