package app.map

/**
 * Who draws a map style: Mapbox, a chroma key colour, or OpenStreetMap.
 */
enum class MapProvider {
    MAPBOX,
    CHROMAKEY,
    OPENSTREETMAP,
}
