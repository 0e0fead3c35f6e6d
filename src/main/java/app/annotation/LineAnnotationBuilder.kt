/*
 * Gathers line geometry and styling, then builds a LineAnnotation whose style is kept in a JSON
 * options object.
 */
package app.annotation

import com.google.gson.JsonObject
import com.mapbox.geojson.LineString
import com.mapbox.maps.MapboxAnnotationException
import oh.AnnotationBuilder
import oh.AnnotationContext

internal class LineAnnotationBuilder : AnnotationBuilder<LineString, LineAnnotation> {
    var geometry: LineString? = null
    var lineColor: String? = null
    var lineWidth: Double? = null

    override fun build(id: String, context: AnnotationContext): LineAnnotation {
        // Geometry is mandatory, so an unset value aborts the build with MapboxAnnotationException
        // before any options are made.
        val geometry = geometry ?: throw MapboxAnnotationException("geometry field is required")
        val options = JsonObject().also {
            // Color is written only when set, so an unset color leaves no line-color key.
            lineColor?.let { color -> it.addProperty("line-color", color) }
            it.addProperty("line-width", lineWidth!!)
        }
        val annotation = LineAnnotation(id, context, options, geometry)
        options.add("custom_data", null)
        return annotation
    }
}
