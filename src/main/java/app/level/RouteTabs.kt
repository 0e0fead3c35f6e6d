package app.level

/** Where a map style's maps come from. */
enum class RouteTabs { MAPBOX, CHROMAKEY, OPENSTREETMAP }
