/*
 * Abstract base for a style source named by sourceId. It keeps a lazily built property map, preset
 * with a "type" entry of "geojson", and turns that map into a Mapbox Value or a readable string.
 * Both toValue and toString read the live map, so entries added before the call show up in the
 * output. Reading styleManager before it is assigned throws.
 */
package app.map.source

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager
import properties.SourceProperty
import style.StyleSource
import java.util.HashMap

abstract class BaseSource(val sourceId: String) : StyleSource {
    lateinit var styleManager: MapboxStyleManager

    /**
     * Get source properties
     *
     * @return source properties
     */
    val sourceProperties: HashMap<String, SourceProperty<*>> by lazy {
        HashMap<String, SourceProperty<*>>().also {
            it["type"] = SourceProperty("type", "geojson")
        }
    }

    /**
     * Get empty source properties
     *
     * @return empty source properties
     */
    val emptyProperties: HashMap<String, SourceProperty<*>> by lazy {
        HashMap<String, SourceProperty<*>>()
    }

    /**
     * Convert source to value
     *
     * @return source value
     */
    fun toValue(): Value {
        val props = hashMapOf<String, Value>()
        // Keys come from each property's propertyName rather than from the map key, so if two
        // entries share a propertyName, the one visited last wins.
        sourceProperties.values.forEach { property -> props[property.propertyName] = property.value }
        return Value(props)
    }

    override fun toString(): String {
        val builder = StringBuilder("[sourceId = ").append(sourceId).append(", ")

        // joinTo puts its default ", " between entries, giving for example "[sourceId = s, type =
        // geojson}]".
        sourceProperties.values
            .joinTo(builder) {
                "${it.propertyName} = ${it.value}"
            }

        builder.append("}]")
        return builder.toString()
    }
}
