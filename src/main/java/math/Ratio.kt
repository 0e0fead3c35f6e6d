package math

/** The value at [t] (0..1) of the way from [from] to [to], not below [floor]. */
object Ratio {
    fun compute(to: Float, from: Float, t: Float, floor: Float): Float = maxOf(floor, from + (to - from) * t)
}
