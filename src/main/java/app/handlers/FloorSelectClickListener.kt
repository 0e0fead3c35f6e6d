/*
 * Handles two kinds of clicks, chosen by the action code. For route rows, the holder's value is
 * passed to the adapter's host callback. Any other code treats group as a floor selector and data
 * as the clicked floor. The floor path first collapses an expanded selector, then updates the
 * delegate and notifies its listeners, and finally calls selectFloor on the view.
 */
package app.handlers

import android.view.View
import androidx.annotation.IntDef
import com.mapbox.maps.IndoorFloor
import indoor.ScrollState
import io.belledex.travelboast.RouteAdapter

/** Click listener for route list items and indoor floor selector entries. */
class FloorSelectClickListener(
    @FloorSelectClickActions
    val action: Int,
    val group: Any,
    val data: Any,
) : View.OnClickListener {
    @IntDef(FloorSelectClickActions.FLOOR_SELECT_ITEM_CLICK, FloorSelectClickActions.FLOORSELECTOR_ITEM_CLICK)
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class FloorSelectClickActions {
        companion object {
            const val FLOOR_SELECT_ITEM_CLICK: Int = 0
            const val FLOORSELECTOR_ITEM_CLICK: Int = 1
        }
    }

    override fun onClick(v: View) {
        when (action) {
            FloorSelectClickActions.FLOOR_SELECT_ITEM_CLICK -> {
                val adapter = group as RouteAdapter
                val holder = data as RouteAdapter.RouteHolder
                // host is optional, and with no host set a route click does nothing.
                adapter.host?.invoke(holder.value, holder.d())
            }
            else -> {
                val view = group as ScrollState
                val floor = data as IndoorFloor
                if (view.isExpanded) {
                    view.isExpanded = false
                    view.updateExpandedState()
                }
                val selectorDelegate = view.selectorDelegate
                if (selectorDelegate != null) {
                    val floorId = floor.id
                    // Listeners hear only about real changes. Clicking the floor that is already
                    // selected skips the delegate update but still reaches selectFloor below.
                    if (selectorDelegate.selectedFloorId != floorId) {
                        selectorDelegate.selectedFloorId = floorId
                        val selectorView = selectorDelegate.indoorSelectorView
                        selectorView.setSelectedFloor(floorId, selectorDelegate.floors)
                        for (listener in selectorDelegate.floorChangeListeners) {
                            listener.onFloorChanged(floorId)
                        }
                    }
                }
                view.selectFloor(floor.id)
            }
        }
    }
}
