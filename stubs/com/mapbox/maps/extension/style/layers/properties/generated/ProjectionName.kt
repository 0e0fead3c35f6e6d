// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class ProjectionName {
    MERCATOR,
    GLOBE,
}
