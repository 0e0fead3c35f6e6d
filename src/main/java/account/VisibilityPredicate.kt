/*
 * Kind 0 returns whether a View is VISIBLE, as a Boolean. Any other kind casts its argument to
 * Hinge and returns Unit, throwing ClassCastException when the argument has another type.
 */
package account

import android.view.View
import app.hinge.Hinge

class VisibilityPredicate(val kind: Int) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                return (param as View).visibility == View.VISIBLE
            }

            else -> {
                param as Hinge
                return Unit
            }
        }
    }
}
