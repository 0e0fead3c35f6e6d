package math3d

/**
 * A point or direction in 3D space.
 */
data class Vec3(var x: Float, var y: Float, var z: Float)
