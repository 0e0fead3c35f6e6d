/*
 * Private helpers that copy a DataRef's buffer into a new byte array and map a signature algorithm
 * to a key algorithm name, with ECDSA giving "EC".
 */
package com.mapbox.common.crypto

import com.mapbox.bindgen.DataRef

@OptIn(InternalMapboxCommonCryptoApi::class)
@Suppress("MagicNumber")
private fun asByteArray(it: DataRef): ByteArray {
    val buffer = it.buffer
    val bytes = ByteArray(buffer.capacity())
    // Reads from the buffer's current position, so this throws BufferUnderflowException unless the
    // whole capacity remains.
    buffer.get(bytes)
    return bytes
}

@OptIn(InternalMapboxCommonCryptoApi::class)
private fun keyName(algorithm: SignatureAlgorithm): String {
    return when (algorithm) {
        SignatureAlgorithm.ECDSA -> "EC"
    }
}
