/*
 * A Runnable whose action is fixed by the constructor that built it. The first constructor sets
 * the map screen's active route field from a point name and submits a search query. The second
 * hands a runnable and a callback to an executor. The three untyped fields hold each constructor's
 * arguments, and run casts them back according to kind.
 */
package app.handlers

import io.belledex.travelboast.MapActivity

class DeferredTask2 : Runnable {
    /**
     * Set to 0 by the first constructor and 1 by the second; any value other than 0 takes the
     * executor path in run.
     */
    val kind: Int

    val primary: Any

    val tertiary: Any

    val secondary: Any

    constructor(pointName: String, activity: MapActivity, query: String) : super() {
        kind = 0
        primary = pointName
        tertiary = query

        secondary = activity
    }

    constructor(executorHolder: te.i, runnable: Runnable, callback: te.j_2.a) : super() {
        kind = 1
        primary = executorHolder
        tertiary = runnable

        secondary = callback
    }

    override fun run() {

        when (kind) {
            0 -> {
                val name = primary as String
                val activity = secondary as MapActivity
                val query = tertiary as String
                // The match is exact and case-sensitive: "FROM" and "TO" select those fields, and
                // any other name, "from" included, selects TO_PLUS.
                if (name == "FROM") {
                    activity.setActiveField(MapActivity.RouteField.FROM)
                } else if (name == "TO") {
                    activity.setActiveField(MapActivity.RouteField.TO)
                } else {
                    activity.setActiveField(MapActivity.RouteField.TO_PLUS)
                }
                // The delay counter is reset after the field is chosen and before the query is
                // set.
                activity.delayManager.counter = 0

                val binding = activity.binding
                // Passing true submits the query instead of only filling the search view.
                binding.searchView.setQuery(query, true)
            }

            else -> {
                val executorHolder = primary as te.i
                val runnable = tertiary as Runnable
                val callback = secondary as te.j_2.a
                // The work is wrapped and handed to executorHolder's executor rather than run on
                // this thread.
                executorHolder.a.execute(e3.n1_2(1, runnable, callback))
            }
        }
    }
}
