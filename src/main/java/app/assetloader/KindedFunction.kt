/*
 * Chooses its behaviour by kind: 0 casts the argument to Long and returns Unit, and any other kind
 * returns the View's bottom.
 */
package app.assetloader

import android.view.View

class KindedFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            p1 as Long
            Unit
        }
        else -> (p1 as View).bottom
    }
}
