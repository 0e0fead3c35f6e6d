/*
 * Gives direct access to the internal buf array without copying; only the first size() bytes hold
 * written data.
 */
package app.file

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    val buffer: ByteArray get() = buf
}
