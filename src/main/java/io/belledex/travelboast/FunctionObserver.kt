/*
 * Wraps a ChangeMapCallback as a lifecycle Observer, passing each changed value straight to it.
 */
package io.belledex.travelboast

import androidx.lifecycle.Observer
import app.handlers.ChangeMapCallback
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: ChangeMapCallback) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Equal whenever the other object is an Observer adapting an equal function, so separately
        // built wrappers of one callback match.
        val f = other is Observer<*> && other is FunctionAdapter &&
                function == other.functionDelegate
        return f
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        // Hashes only the wrapped callback, keeping it consistent with equals.
        var result = function.hashCode()
        return result
    }
}
