package io.belledex.travelboast

import routeimport.RouteImportServer

/**
 * One local route-import server for the whole test run. RetrofitBuilder reads routeImport.baseUrl
 * once, at its first use, so every test that imports a link starts this first.
 */
object LocalRouteImportServer {
    fun start() {
        if (System.getProperty("routeImport.baseUrl") == null) System.setProperty("routeImport.baseUrl", RouteImportServer().baseUrl())
    }
}
