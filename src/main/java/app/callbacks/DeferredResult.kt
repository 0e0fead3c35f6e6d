/*
 * Runs a deferred action chosen by kind. Kind 0 closes the map activity's search and runs a search
 * with the search view's current query text. Any other kind returns the width in pixels of the
 * adapter activity's default display.
 */
package app.callbacks

class DeferredResult(val target: Any, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as io.belledex.travelboast.MapActivity
                io.belledex.travelboast.MapActivity.MAP_KEYS
                activity.closeSearch()
                val binding = activity.binding
                val text = binding.searchView.query.toString()
                activity.runSearch(text)
                return kotlin.Unit
            }
            else -> {
                val adapter = target as io.belledex.travelboast.ModelListAdapter
                val metrics = android.util.DisplayMetrics()
                val ctx = adapter.activity
                @Suppress("DEPRECATION")
                ctx!!.getWindowManager().getDefaultDisplay().getMetrics(metrics)
                return metrics.widthPixels
            }
        }
    }
}
