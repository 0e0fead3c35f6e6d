/*
 * Adapts a DispatchResultHandler to a LiveData Observer by passing each changed value to the
 * handler unchanged. Equality and hash follow the handler, so any observer adapter that wraps the
 * same handler compares equal.
 */
package io.belledex.travelboast

import androidx.lifecycle.Observer
import app.callbacks.DispatchResultHandler
import kotlin.jvm.internal.FunctionAdapter

internal class ResultObserver(val function: DispatchResultHandler) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(result: Any?) {
        function.invoke(result)
    }

    override fun equals(other: Any?): Boolean {
        return if ((other is Observer<*>) && (other is FunctionAdapter)) {
            function == other.functionDelegate
        } else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
