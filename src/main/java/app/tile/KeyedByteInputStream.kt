/*
 * Wraps another stream and transforms every byte it returns with a fixed key and remapping, for
 * single-byte reads and buffer reads alike. Closing the wrapper closes the wrapped stream.
 */
package app.tile

import java.io.InputStream

class KeyedByteInputStream(private val decode: InputStream) : InputStream() {
    private val key: Byte = 80

    // XOR with the key, then shift a few special values back into place.
    private fun decodeByte(b: Byte): Byte {
        var decoded = (b.toInt() xor key.toInt()).toByte()
        // After this remapping, the values 43, 60, 62 and 32 never appear in the output. For
        // example, a value of 43 leaves as 44.
        when (decoded) {
            43.toByte() -> decoded = (decoded + 1).toByte()
            60.toByte(), 62.toByte() -> decoded = (decoded + 63).toByte()
            32.toByte() -> decoded = (decoded + 2).toByte()
        }
        return decoded
    }

    override fun read(): Int {
        val value = decode.read()
        if (value == -1) return -1
        // Masking with 0xFF keeps results in 0 to 255, so -1 still means only end of stream.
        return decodeByte(value.toByte()).toInt() and 0xFF
    }

    override fun read(buf: ByteArray): Int {
        val n = decode.read(buf)
        // When the wrapped stream returns -1, the loop runs zero times and -1 is passed on.
        for (i in 0 until n) {
            buf[i] = decodeByte(buf[i])
        }
        return n
    }

    override fun read(buf: ByteArray, off: Int, len: Int): Int {
        val n = decode.read(buf, off, len)
        for (i in 0 until n) {
            // Only the n bytes just read, starting at off, are transformed. The rest of the buffer
            // is left as it is.
            buf[off + i] = decodeByte(buf[off + i])
        }
        return n
    }

    override fun close() {
        decode.close()
    }
}
