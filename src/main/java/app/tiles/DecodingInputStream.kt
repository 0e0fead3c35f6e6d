/*
 * Wraps a stream and transforms every byte it returns: each byte is XORed with a fixed key, and a
 * few results are then shifted by fixed amounts. Single-byte and bulk reads apply the same
 * transform, and closing this stream closes the source.
 */
package app.tiles

import java.io.InputStream
import kotlin.experimental.xor

class DecodingInputStream(private val source: InputStream) : InputStream() {

    private val key = 80.toByte()

    override fun read(): Int {
        val value = source.read()
        // End of stream is passed through, decoded bytes are returned as 0..255
        if (value == -1) return -1
        return decode(value.toByte()).toInt() and 0xFF
    }

    override fun read(buf: ByteArray): Int {
        val read = source.read(buf)
        // An end-of-stream count of -1 makes repeat run zero times and is returned unchanged.
        repeat(read) { buf[it] = decode(buf[it]) }
        return read
    }

    override fun read(buf: ByteArray, off: Int, len: Int): Int {
        val read = source.read(buf, off, len)
        repeat(read) { buf[off + it] = decode(buf[off + it]) }
        return read
    }

    /**
     * Values outside the listed cases return directly from decode without a shift.
     */
    private fun decode(b: Byte): Byte = b.xor(key).toInt().let { cur ->
        when(cur) {
            32 -> cur + 2
            43 -> cur + 1
            62, 60 -> cur + 63
            else -> return cur.toByte()
        }.toByte()
    }

    override fun close() = source.close()
}
