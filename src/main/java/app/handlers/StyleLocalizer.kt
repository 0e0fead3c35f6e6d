/*
 * When a map style loads, sets the default projection, localizes labels unless the tag is "local",
 * then builds a typed layer wrapper for every style layer. Each layer's type string picks the
 * wrapper class. Source-backed types fetch their source id lazily through LayerSourceLookup, so
 * the id is read only for types that need it. Wrappers are bound to the style and its current
 * properties, and symbol layers get default pitch alignments for text and icons. A projection
 * failure throws before any labels or layers are touched.
 */
package app.handlers

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import io.belledex.travelboast.VideoPreviewActivity
import localization.LabelLocalizer
import styleoptions.IconPitchOption
import styleoptions.ProjectionOption
import styleoptions.TextPitchOption
import styleproperty.PropertyValue
import stylelayer.CustomStyleLayer
import stylelayer.DefaultCustomLayerHost
import stylelayer.LayerSourceLookup
import stylelayer.StyleLayer
import stylelayers.BackgroundStyleLayer
import stylelayers.CircleStyleLayer
import stylelayers.ClipStyleLayer
import stylelayers.FillExtrusionStyleLayer
import stylelayers.FillStyleLayer
import stylelayers.HeatmapStyleLayer
import stylelayers.HillshadeStyleLayer
import stylelayers.LineStyleLayer
import stylelayers.ModelStyleLayer
import stylelayers.RasterParticleStyleLayer
import stylelayers.RasterStyleLayer
import stylelayers.SkyStyleLayer
import stylelayers.SlotStyleLayer
import stylelayers.SymbolStyleLayer
import stylevalues.StyleValues
import app.ui.ContextUtils
import java.util.HashMap
import java.util.Locale

class StyleLocalizer(
    val languageTag: String?,
    val activity: VideoPreviewActivity
) : Style.OnStyleLoaded {

    override fun onStyleLoaded(style: Style) {
        val map = HashMap<String, PropertyValue<*>>()
        map["name"] = PropertyValue("name", ProjectionOption.DEFAULT)
        // The map is flattened to name-to-raw-value pairs, giving {"name": default projection} as
        // the projection object.
        val json = HashMap(map.entries.associate { it.key to it.value.value })
        val response = style.setStyleProjection(Value(json))
        val error = response.error
        // Throwing here aborts the callback, so label localization and layer setup are skipped.
        if (error != null) {
            throw MapboxStyleException("Set projection failed: $error")
        }

        if (languageTag != "local") {
            val context = activity.applicationContext
            // A null or empty tag falls back to the primary locale from the configuration, or to
            // English without a context. Otherwise the tag is parsed; for example, "fr-CA" gives
            // French (Canada).
            val locale = when {
                languageTag == null || languageTag == "" || languageTag == "local" -> {
                    if (context != null) {
                        ContextUtils.primaryLocale(context.resources.configuration)
                    } else {
                        Locale.ENGLISH
                    }
                }
                else -> Locale.forLanguageTag(languageTag)
            }
            LabelLocalizer.localizeLabels(style, locale)
        }

        for (styleLayer in style.styleLayers) {
            val layerId = styleLayer.id
            val layerRes = lazy(LayerSourceLookup(style, layerId))
            val typeResult = style.getStyleLayerProperty(layerId, "type")

            var layer: StyleLayer? = null
            // A type that cannot be unwrapped becomes null rather than failing, and is then logged
            // as unknown below.
            val type = try {
                StyleValues.unwrap(typeResult)
            } catch (e: RuntimeException) {
                null
            } as String?
            if (type != null) {
                // Background, sky, slot and custom layers are built without reading the source id.
                layer = when (type) {
                    "circle" -> CircleStyleLayer(layerId, layerRes.value as String)
                    "custom" -> CustomStyleLayer(layerId, DefaultCustomLayerHost())
                    "background" -> BackgroundStyleLayer(layerId)
                    "fill-extrusion" -> FillExtrusionStyleLayer(layerId, layerRes.value as String)
                    "raster" -> RasterStyleLayer(layerId, layerRes.value as String)
                    "symbol" -> SymbolStyleLayer(layerId, layerRes.value as String)
                    "hillshade" -> HillshadeStyleLayer(layerId, layerRes.value as String)
                    "sky" -> SkyStyleLayer(layerId)
                    "clip" -> ClipStyleLayer(layerId, layerRes.value as String)
                    "fill" -> FillStyleLayer(layerId, layerRes.value as String)
                    "line" -> LineStyleLayer(layerId, layerRes.value as String)
                    "slot" -> SlotStyleLayer(layerId)
                    "model" -> ModelStyleLayer(layerId, layerRes.value as String)
                    "raster-particle" -> RasterParticleStyleLayer(layerId, layerRes.value as String)
                    "heatmap" -> HeatmapStyleLayer(layerId, layerRes.value as String)
                    "location-indicator" -> RasterParticleStyleLayer(layerId)
                    else -> null
                }
            }

            // Unknown types are only logged, and the loop moves on to the next layer.
            if (layer == null) {
                MapboxLogger.logW("Mbgl-LayerUtils", "Layer type: $type unknown.")
            }

            if (layer != null) {
                layer.style = style
                // The layer gets the style and a snapshot of its properties before any property is
                // set on it.
                layer.layerProperties = style.getStyleLayerProperties(layerId).value as Value?

                if (layer is SymbolStyleLayer) {
                    layer.setProperty(PropertyValue("text-pitch-alignment", TextPitchOption.DEFAULT))
                    layer.setProperty(PropertyValue("icon-pitch-alignment", IconPitchOption.DEFAULT))
                }
            }
        }
    }
}
