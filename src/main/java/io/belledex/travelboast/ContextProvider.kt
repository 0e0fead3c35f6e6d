package io.belledex.travelboast

import android.content.Context

/**
 * Gives the context of whatever implements it, or null when it has none.
 */
interface ContextProvider {
    fun currentContext(): Context?
}
