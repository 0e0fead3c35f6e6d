// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.extension.style.layers.properties

import com.mapbox.bindgen.Value

/** A style property's name and value; value is what the engine is given. */
class PropertyValue<T>(val propertyName: String, val propertyValue: T) {
    val value: Value = Value(propertyValue)
}
