package units

/**
 * How road units are scattered along the road.
 */
class RoadSettings {
    var sideOffset = 10.0f
    var minDistanceToSibling = 5.0f
    var startAngle = 0.0f
    var angleDelta = 3.14f
    var directionOffset = -2.0f
    var minScale = 1.0f
    var maxScale = 1.5f
    var distance = 10.0f
    var modelProbabilities: DoubleArray? = null
    var framesCount: DoubleArray? = null
}
