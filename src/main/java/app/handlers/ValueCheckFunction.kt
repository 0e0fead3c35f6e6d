/*
 * Both ignore codes return Unit and do not use the argument. Any other code, including IS_NULL,
 * returns whether the argument is null.
 */
package app.handlers

import androidx.annotation.IntDef

/** No-op callbacks and a null check, selected by [type]. */
class ValueCheckFunction(@Type val type: Int) : Function1<Any?, Any?> {
    @IntDef(Type.IGNORE_VIEW, Type.IGNORE_RECEIVER, Type.IS_NULL)
    annotation class Type {
        companion object {
            const val IGNORE_VIEW: Int = 0
            const val IGNORE_RECEIVER: Int = 1
            const val IS_NULL: Int = 2
        }
    }

    override fun invoke(v: Any?): Any? = when (type) {
        Type.IGNORE_VIEW -> Unit
        Type.IGNORE_RECEIVER -> Unit
        else -> v == null
    }
}
