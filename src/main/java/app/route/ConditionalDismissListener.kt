package app.route

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Forwards the dismissal to [next] unless [flag] is set.
 */
class ConditionalDismissListener(private val flag: Ref.BooleanRef, private val next: DialogInterface.OnDismissListener?) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        // A set flag suppresses forwarding; a null next makes this a no-op.
        if (!flag.element) {
            next?.onDismiss(di)
        }
    }
}
