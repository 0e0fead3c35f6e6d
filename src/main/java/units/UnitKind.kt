package units

/**
 * Whether a unit moves along the route on its own or is placed along the road.
 */
enum class UnitKind {
    unit,
    road,
}
