/*
 * Passes a one-argument callback to one of four hosts, chosen by kind. The target is cast to the
 * type that kind expects, so a mismatched target throws ClassCastException.
 */
package app.faq

import android.os.Handler

class CallbackDispatcher(val target: Any, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // Any kind other than 0, 1 or 2 falls to the route-list branch, so an unknown kind fails
        // there on the cast instead of being ignored.
        when (kind) {
            0 -> {
                val target = target as app.faq.SettingsFragment
                target.setGeocodingEnabled(p1 as Boolean)
            }
            1 -> {
                val target = target as io.belledex.travelboast.MapActivity
                p1 as Boolean
                // Progress is reset before the mode switches to gray-out, and updateProgress runs
                // last, after the new mode is already set.
                target.resetProgress()
                target.progressMode = io.belledex.travelboast.MapActivity.ProgressMode.GRAY_OUT_PROGRESS
                target.updateProgress()
            }
            2 -> {
                val target = target as Handler
                val r = p1 as Runnable
                target.post(r)
            }
            else -> {
                val target = target as io.belledex.travelboast.user.RouteListFragment
                target.shareRoute(p1 as Int)
            }
        }
    }
}
