package app.route

/**
 * Where the current touch went down on the route editor overlay, in view pixels.
 */
class TouchPoint(val x: Float, val y: Float)
