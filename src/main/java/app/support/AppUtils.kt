/*
 * Holds a serializer list, a check on parallelism and an enum-entry wrapper, plus two accessors
 * that throw when called.
 */
package app.support

import enums.EnumEntryList
import serial.Serializer
import serializers.AlphaSerializer
import serializers.BetaSerializer
import serializers.DeltaSerializer
import serializers.EpsilonSerializer
import serializers.EtaSerializer
import serializers.GammaSerializer
import serializers.ThetaSerializer
import serializers.ZetaSerializer

class AppUtils {
    /**
     * Each read builds a fresh array of eight new serializer instances, in the order listed.
     */
    val serializers: Array<Serializer<*>>
        get() = arrayOf(
            AlphaSerializer(),
            BetaSerializer(),
            GammaSerializer(),
            DeltaSerializer(),
            EpsilonSerializer(),
            ZetaSerializer(),
            EtaSerializer(),
            ThetaSerializer(),
        )

    companion object {
        @JvmField
        var enabled: Boolean = false

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            // A value of 1 or more passes; zero or a negative value throws
            // IllegalArgumentException.
            require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        }

        @JvmStatic
        fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntryList<T> = EnumEntryList(entries)
    }

    // Not supported here; always throws.
    fun readValue(): Int = throw NullPointerException()

    // Not supported here; always throws.
    fun writeValue(value: Int): Unit = throw NullPointerException()
}
