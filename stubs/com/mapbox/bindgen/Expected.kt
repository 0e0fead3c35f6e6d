// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.bindgen

/** The answer of an engine call: an error, or else a value. */
class Expected<E, V>(val error: E?, val value: V?)

class None
