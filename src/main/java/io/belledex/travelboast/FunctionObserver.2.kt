package io.belledex.travelboast

import androidx.lifecycle.Observer

import app.handlers.ActivityRefreshCallback

import kotlin.jvm.internal.FunctionAdapter

/**
 * An [Observer] that passes each value to [function] and equals any other
 * observer adapter that wraps the same function.
 */
class FunctionObserver(private val function: ActivityRefreshCallback) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    /**
     * Any observer adapter that wraps the same function counts as equal. A fresh wrapper can then
     * match one that was registered earlier.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate() = function

    /**
     * Uses the same hash as the wrapped function, so equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
