/*
 * Provides helpers for a packed duration: a Long whose upper 63 bits hold the amount and whose low
 * bit marks the unit. A value whose nanosecond count fits within ±MAX_NANOS is kept in
 * nanoseconds. A larger value is converted to milliseconds and clamped to ±MAX_MILLIS, and those
 * two ends act as infinities. addMillis adds raw millisecond amounts under the same infinity
 * rules.
 */
package app.time

import app.assets.ValueConverter

// Largest finite value in milliseconds; it and its negative stand for infinity
private const val MAX_MILLIS = 4611686018427387903L

// Largest value kept in nanoseconds
private const val MAX_NANOS = 4611686018426999999L

/**
 * Finite sums are clamped to ±MAX_MILLIS, and an infinite second operand wins over a finite first.
 * An infinite first operand is kept when second is finite or has the same sign; for example,
 * MAX_MILLIS plus 5 stays MAX_MILLIS.
 */
fun addMillis(first: Long, second: Long): Long {
    if (first != MAX_MILLIS && first != -MAX_MILLIS) {
        if (second != MAX_MILLIS && second != -MAX_MILLIS) {
            return (first + second).coerceIn(-MAX_MILLIS, MAX_MILLIS)
        }
        return second
    }
    if (-MAX_MILLIS < second && second < MAX_MILLIS || (second xor first) >= 0L) {
        return first
    }
    return 9223372036854759646L
}

// The value is shifted left by one; a set low bit marks milliseconds, a clear one nanoseconds
fun durationOfMillis(normalMillis: Long): Long = (normalMillis shl 1) + 1L

fun Int.nsToDuration(unit: TimeUnitKind): Long {
    // For SECONDS and finer units, an Int cannot exceed the nanosecond range (about 2.1e9 s is
    // 2.1e18 ns), so it converts straight to nanoseconds. Coarser units go through the Long
    // version.
    if (unit <= TimeUnitKind.SECONDS) {
        val nanos = ValueConverter.convert(toLong(), unit, TimeUnitKind.NANOSECONDS)
        return nanos shl 1
    }
    return toLong().nsToDuration(unit)
}

fun Long.nsToDuration(unit: TimeUnitKind): Long {
    val nanosUnit = TimeUnitKind.NANOSECONDS
    val maxNsInUnit = ValueConverter.convert(MAX_NANOS, nanosUnit, unit)
    // Within range the amount is stored in nanoseconds. For example, 3 SECONDS gives 3000000000
    // ns, which is packed as 6000000000.
    if (-maxNsInUnit <= this && this <= maxNsInUnit) {
        val nanos = ValueConverter.convert(this, unit, nanosUnit)
        return nanos shl 1
    }
    val millisUnit = TimeUnitKind.MILLISECONDS
    // Out of range, units of a millisecond or larger are multiplied into milliseconds with
    // saturation, while finer units are converted by ValueConverter and clamped.
    if (unit >= millisUnit) {
        val sign = java.lang.Long.signum(this).toLong()
        // Long.MIN_VALUE is raised to -Long.MAX_VALUE so that Math.abs cannot overflow.
        var abs = Math.abs(if (this < -Long.MAX_VALUE) -Long.MAX_VALUE else this)
        val millisMultiplier = when (unit) {
            TimeUnitKind.DAYS -> 86400000L
            TimeUnitKind.HOURS -> 3600000L
            TimeUnitKind.MINUTES -> 60000L
            TimeUnitKind.SECONDS -> 1000L
            TimeUnitKind.MILLISECONDS -> 1L
            else -> throw IllegalStateException("Wrong unit for millisMultiplier: $unit")
        }
        // Multiply, saturating at MAX_MILLIS
        if (abs != 0L) {
            if (abs == 1L) {
                abs = if (millisMultiplier <= MAX_MILLIS) millisMultiplier else MAX_MILLIS
            } else if (millisMultiplier == 1L) {
                if (abs > MAX_MILLIS) {
                    abs = MAX_MILLIS
                }
            } else {
                // bits is the sum of both operands' bit lengths, and the product is at most that
                // long. Below 63 the product cannot overflow. At exactly 63 it still fits in a
                // Long but may pass MAX_MILLIS, so it is clamped. Above 63 the result saturates.
                val bits = 128 - java.lang.Long.numberOfLeadingZeros(abs) - java.lang.Long.numberOfLeadingZeros(millisMultiplier)
                if (bits < 63) {
                    abs *= millisMultiplier
                } else if (bits <= 63) {
                    abs *= millisMultiplier
                    if (abs > MAX_MILLIS) {
                        abs = MAX_MILLIS
                    }
                } else {
                    abs = MAX_MILLIS
                }
            }
        }
        return durationOfMillis(sign * abs)
    }
    return durationOfMillis(ValueConverter.convertUnbounded(this, unit, millisUnit).coerceIn(-MAX_MILLIS, MAX_MILLIS))
}
