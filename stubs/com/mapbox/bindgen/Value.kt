// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.bindgen

/** A value handed to the map engine: a string, a number, a list or a map of values. */
class Value(val contents: Any?)
