package app.time

import app.assets.ValueConverter

/**
 * Returns the time elapsed since this mark, which counts nanoseconds from the clock's start.
 */
fun Long.elapsedNow(): Long {
    val now = System.nanoTime() - NanoClock.startNanos
    val nanosUnit = TimeUnitKind.NANOSECONDS
    // An infinite mark gives the opposite infinite span
    if ((this - 1L or 1L) == Long.MAX_VALUE) {
        val infinite = if (this < 0L) TimeAmount.NEG_INFINITE else TimeAmount.INFINITE
        // This negates the encoded duration: the magnitude above the unit bit is negated and the
        // low unit bit is kept.
        return (-(infinite shr 1) shl 1) + (infinite.toInt() and 1)
    }
    val difference = now - this
    // The subtraction overflowed
    if (((difference xor now) and (difference xor this).inv()) < 0L) {
        val millisUnit = TimeUnitKind.MILLISECONDS
        if (nanosUnit < millisUnit) {
            val nanosPerMilli = ValueConverter.convertUnbounded(1L, millisUnit, nanosUnit)
            // Whole milliseconds and leftover nanoseconds are subtracted separately, so neither
            // overflows. The two parts are then summed as durations.
            val millisDifference = now / nanosPerMilli - this / nanosPerMilli
            val nanosDifference = now % nanosPerMilli - this % nanosPerMilli
            return TimeAmount.sum(millisDifference.nsToDuration(millisUnit), nanosDifference.nsToDuration(nanosUnit))
        }
        val infinite = if (difference < 0L) TimeAmount.NEG_INFINITE else TimeAmount.INFINITE
        return (-(infinite shr 1) shl 1) + (infinite.toInt() and 1)
    }
    return difference.nsToDuration(nanosUnit)
}
