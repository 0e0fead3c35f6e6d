package listeners

import io.belledex.travelboast.StoredRoute

/** Told the route of a tapped row of the route list, and its position. */
typealias RouteListener = (StoredRoute, Int) -> Unit
