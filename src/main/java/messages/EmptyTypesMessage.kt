/*
 * Zero-argument function object returning a fixed error message; the companion holds one shared
 * instance.
 */
package messages

import kotlin.jvm.internal.Lambda

class EmptyTypesMessage(arity: Int) : Lambda<Any>(arity), Function0<Any> {
    override fun invoke() = "Provided types should not be empty!"

    companion object {
        @JvmField
        val instance = EmptyTypesMessage(0)
    }
}
