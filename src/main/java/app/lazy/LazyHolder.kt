/*
 * Holds INSTANCE, built once by j_2.b from a supplier whose invoke always returns null.
 */
package app.lazy

import app.compose.j_2

class LazyHolder {
    object NullSupplier : Function0<Any?> {
        override fun invoke(): Any? {
            return null
        }

        val instance = NullSupplier
    }

    companion object {
        @JvmField
        val INSTANCE = j_2.b(NullSupplier.instance)
    }
}
