/*
 * Abstract base for shapes whose subclasses supply value reading, buffer decoding, measuring,
 * binding, deriving and path creation, while the base only unpacks the decoder's buffer and
 * formats text. decode takes the decoder's buffer, passes a check on that buffer to a3.a_2.c, and
 * only then calls the subclass's decodeBuffer with the same buffer.
 */
package app.drawing

import android.graphics.Path

import app.assets.ArchiveStateStore

import a0.ShapeListener

import java.nio.ByteBuffer

abstract class ShapeBase(@JvmField val type: Int) {
    abstract fun readValue(): Any?
    abstract fun createValue(): Any
    abstract fun decodeBuffer(decoder: b4.a_2, buffer: ByteBuffer) : x2.y_2
    abstract fun update(data: Float, to: Any)
    abstract fun measure(value: Any): Float
    abstract fun bind(target: ArchiveStateStore, binder: ShapeListener)
    abstract fun derive(name: String, by: (Any?) -> Any?): ShapeBase
    abstract fun createPath(y: Float, x: Float, height: Float, width: Float): Path

    /**
     * Requires an array-backed buffer at position and offset zero before decoding it.
     */
    open fun decode(decoder: b4.a_2): x2.y_2 {
        // The decoder's d must be non-null here, otherwise the !! throws NullPointerException
        // before any check runs.
        val buffer = decoder.d!!

        a3.a_2.c(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return decodeBuffer(decoder, buffer)
    }

    companion object {

        @JvmStatic
        fun formatWithValue(value: Any, message: String): String {
            // For example, formatWithValue(3, "bad") returns "bad value: 3".
            return "$message value: $value"
        }
    }

    override fun toString(): String {
        return when (type) {
            // Only type 5 prints its value, and its readValue must then be non-null or the !!
            // throws; other types fall back to Object's toString.
            5 -> readValue()!!.toString()
            else -> super.toString()
        }
    }
}
