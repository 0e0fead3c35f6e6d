/*
 * Turns an animated drawable's decoded data into a byte-array resource. It also holds standalone
 * static helpers for bit packing, list text, status errors, clearing array slots and stepping a
 * point. transcode reaches through the drawable's state to the decoder's buffer and either reuses
 * the backing array or copies the bytes out; the helpers share no state.
 */
package app.buffer

import app.bytes.BufferUtil
import app.collections.BuilderList
import app.gif.AnimatedDrawable
import app.holders.ByteArrayHolder
import app.math.Vec2
import app.options.OptionSet
import app.resource.ResourceHolder
import app.units.SizeInfo
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.b_2
import com.google.android.gms.common.api.l_2
import java.nio.Buffer

open class ByteBufferConverter : Transcoder<Any?, ByteArray> {

    /**
     * Any value other than an AnimatedDrawable fails the cast with ClassCastException. The bytes
     * taken run from index 0 to the buffer's limit, whatever its current position.
     */
    override fun transcode(resource: ResourceHolder<Any?>, options: OptionSet): ResourceHolder<ByteArray> {
        val buffer = (resource.get() as AnimatedDrawable).state.frameLoader.decoder.data.asReadOnlyBuffer()
        val sharedBuffer = BufferUtil.sharedBuffer
        val slice: BufferUtil.ArraySlice? = if (!buffer.isReadOnly && buffer.hasArray()) {
            BufferUtil.ArraySlice(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        val array: ByteArray
        // The backing array is used as is only when it holds exactly the buffer's bytes.
        if (slice != null && slice.offset == 0 && slice.limit == slice.data.size) {
            array = buffer.array()
        } else {
            // A fresh view is rewound to position 0, so the source buffer's position is left
            // alone; with a limit of 100, a 100-byte array receives bytes 0 to 99.
            val readOnlyBuffer = buffer.asReadOnlyBuffer()
            array = ByteArray(readOnlyBuffer.limit())
            (readOnlyBuffer as Buffer).position(0)
            readOnlyBuffer[array]
        }
        return ByteArrayHolder(array)
    }

    companion object {

        // Packs two floats into one long, the first one in the high 32 bits.
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toBits().toLong()
            // The mask is needed because toLong sign-extends: -1f has bits 0xBF800000, which widen
            // to 0xFFFFFFFFBF800000 and would otherwise set the whole high half.
            val packed = (second.toBits().toLong() and 0xffffffffL) or (high shl 32)
            val marker = SizeInfo.marker
            return packed
        }

        /**
         * Writes array[offset] through array[offset + length - 1], comma-separated inside
         * brackets; length 0 gives "[]". An item that is the very object owner prints as "(this
         * Collection)" instead of recursing, so [a, owner] gives "[a, (this Collection)]".
         */
        @JvmStatic
        fun collectionToString(array: Array<out Any?>, offset: Int, length: Int, owner: BuilderList<*>?): String {
            val sb = StringBuilder(length * 3 + 2)
            sb.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    sb.append(", ")
                }
                val item = array[offset + i]
                if (item === owner) {
                    sb.append("(this Collection)")
                } else {
                    sb.append(item)
                }
            }
            return sb.append("]").toString()
        }

        @JvmStatic
        fun exceptionFor(status: Status): b_2 {
            if (status.c != null) {
                return l_2(status)
            }
            return b_2(status)
        }

        /**
         * Clears slots from from inclusive to to exclusive; from >= to changes nothing.
         */
        @JvmStatic
        fun resetRange(array: Array<Any?>, from: Int, to: Int) {
            for (i in from until to) {
                array[i] = null
            }
        }

        /**
         * x moves against dx and y along dy, both scaled by factor: origin (10, 10), factor 2, dx
         * 1, dy 1 gives (8, 12). Both origin values are read before result is written, so passing
         * the same Vec2 as origin and result still uses the old values.
         */
        @JvmStatic
        fun stepPoint(origin: Vec2, factor: Float, dx: Double, dy: Double, result: Vec2) {
            val x = origin.x
            val scale = factor.toDouble()
            val y = scale * dy + origin.y
            result.x = x - dx * scale
            result.y = y
        }
    }
}
