/*
 * Looks up Throwable.addSuppressed and getSuppressed by reflection once, when SuppressMethodHolder
 * is first used, and keeps null for any method not found. addSuppressedSafely calls addSuppressed
 * through that handle and does nothing when it is null.
 */
package app.util

import java.lang.reflect.Method

open class ThrowableUtils {
    object SuppressMethodHolder {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val throwableMethods: Array<Method> = Throwable::class.java.methods
            var add: Method? = null
            var get: Method? = null
            for (method: Method in throwableMethods) {
                // Only the overload taking exactly one Throwable matches.
                if (method.getName() == "addSuppressed" && method.getParameterTypes().size == 1 && method.getParameterTypes().get(0) == Throwable::class.java) {
                    add = method
                    break
                }
            }
            addSuppressedMethod = add
            for (method: Method in throwableMethods) {
                if (method.getName() == "getSuppressed") {
                    get = method
                    break
                }
            }
            getSuppressedMethod = get
        }
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        ThrowableUtils.SuppressMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
