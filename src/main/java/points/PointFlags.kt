package points

/** One flag for each point of a path (RoutePathBuilder draws a flagged point's stretch as driven). */
class PointFlags(@JvmField val flags: BooleanArray)
