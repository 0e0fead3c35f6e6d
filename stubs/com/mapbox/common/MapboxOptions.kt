// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.common

object MapboxOptions {
    private var token: String = ""

    @JvmStatic
    fun setAccessToken(accessToken: String) {
        token = accessToken
    }

    @JvmStatic
    fun getAccessToken(): String = token
}
