/*
 * Holds process-wide connection settings as one object: an enabled flag, a region check on the
 * default locale, and mutable retry and delay tunables. It also bundles small helpers: a
 * suspending iterator builder, overflow-checked long arithmetic, a date field bounds check, and a
 * result converter.
 */
package app.assets

import java.util.Locale
import org.joda.time.IllegalFieldValueException
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.common.api.Result
import time.DateField

object ConnectionPolicy : PendingResultUtil.ResultConverter<Result, Any?> {

    /**
     * Volatile so that a write on one thread is seen by readers on other threads.
     */
    @JvmField
    @Volatile
    var enabled: Boolean = true

    /** True unless the default locale's country is Liberia, Myanmar or the US. */
    @JvmStatic
    fun isAllowedRegion(): Boolean {
        val country = Locale.getDefault().country.uppercase(Locale.getDefault())
        return country != "LR" && country != "MM" && country != "US"
    }

    @JvmField
    var MAX_RETRIES = 3

    @JvmField
    var INITIAL_DELAY_MS = 3_000L

    @JvmField
    var MAX_DELAY_MS = 30_000L

    /** Iterator driven by the suspending [block]. */
    @JvmStatic
    fun <T> buildIterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> =
        kotlin.sequences.iterator(block)

    /** Adds two longs, throwing on overflow. */
    @JvmStatic
    fun safeAdd(value: Long, addend: Long): Long {
        val sum = value + addend
        // Overflow happens only when both operands share a sign and the sum's sign differs;
        // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and throws.
        if ((value xor sum) < 0L && (value xor addend) >= 0L) {
            throw ArithmeticException("The calculation caused an overflow: $value + $addend")
        }
        return sum
    }

    @JvmStatic
    fun safeToInt(value: Long): Int {
        // Checked before narrowing, so 2147483648 throws rather than wrapping to -2147483648.
        if (Int.MIN_VALUE.toLong() > value || value > Int.MAX_VALUE.toLong()) {
            throw ArithmeticException("Value cannot fit in an int: $value")
        }
        return value.toInt()
    }

    @JvmStatic
    fun verifyValueBounds(field: DateField, value: Int, lowerBound: Int, upperBound: Int) {
        // Both bounds are inclusive.
        if (value < lowerBound || value > upperBound) {
            throw IllegalFieldValueException(field.fieldType(), value, lowerBound, upperBound)
        }
    }

    /**
     * Every result converts to null.
     */
    override fun convert(result: Result): Any? {
        return null
    }
}
