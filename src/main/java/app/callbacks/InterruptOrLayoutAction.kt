/*
 * Runs one of three actions chosen by kind: 0 interrupts a thread, 1 finishes layout setup for a
 * MapActivity, and any other value returns CacheHolder.create applied to the target.
 */
package app.callbacks

import cache.CacheHolder
import io.belledex.travelboast.MapActivity

class InterruptOrLayoutAction(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as Thread).interrupt()
                return Unit
            }
            1 -> {
                val activity = target as MapActivity
                // A positive width means measurement already happened, so onLayoutReady runs at
                // once; otherwise the map is measured once the decor view has a settled layout,
                // either now or from a layout listener.
                if (activity.screenWidth > 0.0f) {
                    activity.onLayoutReady()
                    return Unit
                }
                val decorView = activity.window.decorView
                if (decorView.isLaidOut && !decorView.isLayoutRequested) {
                    if (activity.screenWidth == 0.0f) {
                        MapLayoutHelper.measureMapLayout(activity)
                    }
                    activity.onLayoutReady()
                } else {
                    // Wait for the first layout pass before measuring
                    decorView.addOnLayoutChangeListener(MapLayoutChangeListener(activity))
                }
                return Unit
            }
            else -> return CacheHolder.create(target as CacheHolder)
        }
    }
}
