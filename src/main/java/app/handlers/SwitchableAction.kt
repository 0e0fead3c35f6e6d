/*
 * Returns one of two values chosen by targetId, typed as Any so callers must cast. With 0 it
 * returns the width in pixels of the adapter's activity display. Otherwise it returns a Boolean
 * that is true when the gate is not open or is locked.
 */
package app.handlers

import android.util.DisplayMetrics
import app.gate.Gate
import io.belledex.travelboast.EditorMapAdapter

class SwitchableAction( private val source: Any, private val targetId: Int ) : Function0<Any> {
    override fun invoke(): Any {
        return when (targetId) {
            0 -> {
                val logTag = source as EditorMapAdapter
                val displayMetrics = DisplayMetrics()
                val activity = logTag.activity!!
                activity.windowManager.defaultDisplay.getMetrics( displayMetrics )
                displayMetrics.widthPixels
            } else -> {
                val handler = source as Gate
                ( !handler.state.isOpen() || handler.state.isLocked() )
            }
        }
    }
}
