package io.belledex.travelboast

import routeserver.RouteServer

/**
 * One local AI route server for the whole run. The route client reads elveria.baseUrl once, at its
 * first use, so every test that may send a prompt starts this first.
 */
object LocalRouteServer {
    fun start() {
        if (System.getProperty("elveria.baseUrl") == null) System.setProperty("elveria.baseUrl", RouteServer().baseUrl())
    }
}
