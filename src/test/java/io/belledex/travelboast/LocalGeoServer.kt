package io.belledex.travelboast

import geoserver.GeoServer

/**
 * One local geocoding server for the whole test run. The app's client reads geocoding.baseUrl once,
 * at its first use, so every test that may search starts this first.
 */
object LocalGeoServer {
    fun start() {
        if (System.getProperty("geocoding.baseUrl") == null) System.setProperty("geocoding.baseUrl", GeoServer().baseUrl())
    }
}
