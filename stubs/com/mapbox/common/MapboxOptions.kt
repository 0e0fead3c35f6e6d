// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.common

object MapboxOptions {
    /** The stand-in reaches no Mapbox service, so the token is not kept. */
    @JvmStatic
    fun setAccessToken(accessToken: String) {
    }
}
