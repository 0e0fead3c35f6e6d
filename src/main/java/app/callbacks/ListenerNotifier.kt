package app.callbacks

import io.belledex.travelboast.StoredRoute

/**
 * Passes the selected point index to the listeners of the route state.
 */
class ListenerNotifier(
    val routeStorage: StoredRoute,
    val selectedPointIndex: Int
) : () -> Unit {
    /**
     * The single listener is notified before the listener list. Either may be absent or empty.
     */
    override fun invoke() {
        val state = routeStorage.state
        state.listener?.onPointSelected(selectedPointIndex)
        for (listener in state.listeners) {
            listener.onPointSelected(selectedPointIndex)
        }
    }
}
