package bounds

import math3d.Vec3

/**
 * An axis-aligned box given by its minimum and maximum corners.
 */
class AxisBox(val min: Vec3, val max: Vec3)
