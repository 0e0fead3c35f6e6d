// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

class MapboxStyleException(message: String) : RuntimeException(message)
