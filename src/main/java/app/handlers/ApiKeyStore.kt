/*
 * Rebuilds secret strings at run time from fifteen Base64 string resources per secret, XORing a
 * chosen subset of the decoded parts together. Each secret has a KeyLayout naming its resource IDs
 * and two index sets, and a lazy property that calls decryptKey on first read, so a secret is
 * decoded at most once and only when it is used. Every path reads resources through
 * applicationContext, which must be assigned first. Callers read the lazy values directly, or call
 * accessToken for the map token.
 */
package app.handlers

import android.content.Context
import android.util.Base64
import io.belledex.travelboast.R

/** XOR-obfuscated API keys, reassembled from split string resources. */
object ApiKeyStore {

    /**
     * Set this before reading any lazy key or calling decryptKey, because reading it unset throws
     * UninitializedPropertyAccessException; a lazy whose initializer throws stays uninitialized
     * and retries on its next read.
     */
    lateinit var applicationContext: Context

    /** Index sets that pick the key parts to XOR together. */
    abstract class KeyParts(
        val includedIndices: Array<Int>,
        val excludedIndices: Array<Int>
    )

    /** A key layout consisting of resource IDs and index sets for XOR obfuscation. */
    class KeyLayout(
        val resourceIds: Array<Int>,
        includedIndices: Array<Int>,
        excludedIndices: Array<Int>
    ) : KeyParts(includedIndices, excludedIndices)

    /**
     * The lambda runs only on the first read of value, after the object is fully built, so it sees
     * the config fields declared further down; calling decryptKey directly here would read them
     * before they are assigned, as null.
     */
    val mapboxAccessToken: Lazy<String> = lazy { decryptKey(mapboxTokenConfig) }

    init {
        // Built but never kept.
        lazy { decryptKey(integrityDecryptionKeyConfig) }
        lazy { decryptKey(integrityVerificationKeyConfig) }
    }

    val libgdxEncryptionKey: Lazy<String> = lazy { decryptKey(libgdxEncryptionKeyConfig) }

    val geoBasicAuthPassword: Lazy<String> = lazy { decryptKey(geoBasicAuthPasswordConfig) }

    val apiClientAuthToken: Lazy<String> = lazy { decryptKey(apiClientAuthTokenConfig) }

    val cloudflareR2AccessKey: Lazy<String> = lazy { decryptKey(cloudflareR2AccessKeyConfig) }

    val cloudflareR2SecretKey: Lazy<String> = lazy { decryptKey(cloudflareR2SecretKeyConfig) }

    /**
     * The first call triggers the decode of the map token, and later calls return the cached
     * string.
     */
    fun accessToken(): String = mapboxAccessToken.value

    /**
     * Included indices point into the 15 resource IDs, but excluded indices point into the already
     * filtered list. Here the ten kept parts are resources 2, 3, 4, 5, 8, 9, 11, 12, 13 and 14;
     * dropping list positions 2, 3, 4, 5 and 9 removes resources 4, 5, 8, 9 and 14, so resources
     * 2, 3, 11, 12 and 13 are XORed.
     */
    val mapboxTokenConfig = KeyLayout(
        arrayOf(
            R.string.mapbox_access_token_0, R.string.mapbox_access_token_1, R.string.mapbox_access_token_2,
            R.string.mapbox_access_token_3, R.string.mapbox_access_token_4, R.string.mapbox_access_token_5,
            R.string.mapbox_access_token_6, R.string.mapbox_access_token_7, R.string.mapbox_access_token_8,
            R.string.mapbox_access_token_9, R.string.mapbox_access_token_10, R.string.mapbox_access_token_11,
            R.string.mapbox_access_token_12, R.string.mapbox_access_token_13, R.string.mapbox_access_token_14
        ),
        arrayOf(2, 3, 4, 5, 8, 9, 11, 12, 13, 14),
        arrayOf(2, 3, 4, 5, 9)
    )

    /**
     * Same scheme: the included set keeps resources 0, 2, 3, 6, 7, 8, 9, 12, 13 and 14, and
     * excluding positions 3, 4, 5, 8 and 9 leaves resources 0, 2, 3, 9 and 12.
     */
    val integrityDecryptionKeyConfig = KeyLayout(
        arrayOf(
            R.string.integrity_api_decryption_key_0, R.string.integrity_api_decryption_key_1,
            R.string.integrity_api_decryption_key_2, R.string.integrity_api_decryption_key_3,
            R.string.integrity_api_decryption_key_4, R.string.integrity_api_decryption_key_5,
            R.string.integrity_api_decryption_key_6, R.string.integrity_api_decryption_key_7,
            R.string.integrity_api_decryption_key_8, R.string.integrity_api_decryption_key_9,
            R.string.integrity_api_decryption_key_10, R.string.integrity_api_decryption_key_11,
            R.string.integrity_api_decryption_key_12, R.string.integrity_api_decryption_key_13,
            R.string.integrity_api_decryption_key_14
        ),
        arrayOf(0, 2, 3, 6, 7, 8, 9, 12, 13, 14),
        arrayOf(3, 4, 5, 8, 9)
    )

    /**
     * Every layout here keeps ten indices and then excludes five positions, so exactly five parts
     * are XORed. An index outside the list would be ignored by the set filter rather than raising
     * an error, so a mistyped index silently changes the result.
     */
    val integrityVerificationKeyConfig = KeyLayout(
        arrayOf(
            R.string.integrity_api_verification_key_0, R.string.integrity_api_verification_key_1,
            R.string.integrity_api_verification_key_2, R.string.integrity_api_verification_key_3,
            R.string.integrity_api_verification_key_4, R.string.integrity_api_verification_key_5,
            R.string.integrity_api_verification_key_6, R.string.integrity_api_verification_key_7,
            R.string.integrity_api_verification_key_8, R.string.integrity_api_verification_key_9,
            R.string.integrity_api_verification_key_10, R.string.integrity_api_verification_key_11,
            R.string.integrity_api_verification_key_12, R.string.integrity_api_verification_key_13,
            R.string.integrity_api_verification_key_14
        ),
        arrayOf(0, 1, 3, 4, 7, 9, 10, 11, 12, 14),
        arrayOf(0, 1, 3, 4, 9)
    )

    val libgdxEncryptionKeyConfig = KeyLayout(
        arrayOf(
            R.string.libgdx_encryption_key_0, R.string.libgdx_encryption_key_1, R.string.libgdx_encryption_key_2,
            R.string.libgdx_encryption_key_3, R.string.libgdx_encryption_key_4, R.string.libgdx_encryption_key_5,
            R.string.libgdx_encryption_key_6, R.string.libgdx_encryption_key_7, R.string.libgdx_encryption_key_8,
            R.string.libgdx_encryption_key_9, R.string.libgdx_encryption_key_10, R.string.libgdx_encryption_key_11,
            R.string.libgdx_encryption_key_12, R.string.libgdx_encryption_key_13, R.string.libgdx_encryption_key_14
        ),
        arrayOf(0, 3, 4, 5, 6, 8, 10, 11, 13, 14),
        arrayOf(1, 2, 3, 4, 6)
    )

    val geoBasicAuthPasswordConfig = KeyLayout(
        arrayOf(
            R.string.geo_basic_auth_password_0, R.string.geo_basic_auth_password_1, R.string.geo_basic_auth_password_2,
            R.string.geo_basic_auth_password_3, R.string.geo_basic_auth_password_4, R.string.geo_basic_auth_password_5,
            R.string.geo_basic_auth_password_6, R.string.geo_basic_auth_password_7, R.string.geo_basic_auth_password_8,
            R.string.geo_basic_auth_password_9, R.string.geo_basic_auth_password_10, R.string.geo_basic_auth_password_11,
            R.string.geo_basic_auth_password_12, R.string.geo_basic_auth_password_13, R.string.geo_basic_auth_password_14
        ),
        arrayOf(1, 2, 3, 5, 7, 8, 10, 11, 12, 14),
        arrayOf(0, 1, 2, 3, 5)
    )

    val apiClientAuthTokenConfig = KeyLayout(
        arrayOf(
            R.string.api_client_auth_token_0, R.string.api_client_auth_token_1, R.string.api_client_auth_token_2,
            R.string.api_client_auth_token_3, R.string.api_client_auth_token_4, R.string.api_client_auth_token_5,
            R.string.api_client_auth_token_6, R.string.api_client_auth_token_7, R.string.api_client_auth_token_8,
            R.string.api_client_auth_token_9, R.string.api_client_auth_token_10, R.string.api_client_auth_token_11,
            R.string.api_client_auth_token_12, R.string.api_client_auth_token_13, R.string.api_client_auth_token_14
        ),
        arrayOf(0, 1, 2, 6, 7, 9, 10, 11, 13, 14),
        arrayOf(4, 5, 6, 7, 8)
    )

    val cloudflareR2AccessKeyConfig = KeyLayout(
        arrayOf(
            R.string.cloudflare_r2_access_key_0, R.string.cloudflare_r2_access_key_1, R.string.cloudflare_r2_access_key_2,
            R.string.cloudflare_r2_access_key_3, R.string.cloudflare_r2_access_key_4, R.string.cloudflare_r2_access_key_5,
            R.string.cloudflare_r2_access_key_6, R.string.cloudflare_r2_access_key_7, R.string.cloudflare_r2_access_key_8,
            R.string.cloudflare_r2_access_key_9, R.string.cloudflare_r2_access_key_10, R.string.cloudflare_r2_access_key_11,
            R.string.cloudflare_r2_access_key_12, R.string.cloudflare_r2_access_key_13, R.string.cloudflare_r2_access_key_14
        ),
        arrayOf(0, 1, 5, 6, 7, 8, 9, 11, 12, 13),
        arrayOf(0, 3, 4, 7, 8)
    )

    val cloudflareR2SecretKeyConfig = KeyLayout(
        arrayOf(
            R.string.cloudflare_r2_secret_key_0, R.string.cloudflare_r2_secret_key_1, R.string.cloudflare_r2_secret_key_2,
            R.string.cloudflare_r2_secret_key_3, R.string.cloudflare_r2_secret_key_4, R.string.cloudflare_r2_secret_key_5,
            R.string.cloudflare_r2_secret_key_6, R.string.cloudflare_r2_secret_key_7, R.string.cloudflare_r2_secret_key_8,
            R.string.cloudflare_r2_secret_key_9, R.string.cloudflare_r2_secret_key_10, R.string.cloudflare_r2_secret_key_11,
            R.string.cloudflare_r2_secret_key_12, R.string.cloudflare_r2_secret_key_13, R.string.cloudflare_r2_secret_key_14
        ),
        arrayOf(0, 1, 4, 5, 6, 8, 9, 10, 11, 12),
        arrayOf(0, 1, 4, 5, 7)
    )

    /**
     * Keeps the parts at [KeyParts.includedIndices], then drops the parts of that result at
     * [KeyParts.excludedIndices], and XORs the remaining decoded parts together.
     */
    fun decryptKey(key: KeyLayout): String {
        // All 15 resources are read and decoded, including ones dropped later. A layout with fewer
        // than 15 IDs throws ArrayIndexOutOfBoundsException, and a missing resource throws
        // Resources.NotFoundException.
        val resourceValues = (0 until 15).map { applicationContext.getString(key.resourceIds[it]) }
        // Malformed Base64 in any part throws IllegalArgumentException.
        val byteArrays = resourceValues.map { Base64.decode(it, Base64.DEFAULT) }
        val includedSet = key.includedIndices.toSet()
        val filteredIncluded = byteArrays.filterIndexed { index, _ -> index in includedSet }
        val excludedSet = key.excludedIndices.toSet()
        // The index here is the position within filteredIncluded, not the original resource index.
        val filteredExcluded = filteredIncluded.filterIndexed { index, _ -> index !in excludedSet }
        // reduce throws UnsupportedOperationException if nothing survives the filters, and it
        // returns a lone part unchanged. zip stops at the shorter array, so the result is as long
        // as the shortest part; for example, parts of 40 and 36 bytes give 36 bytes.
        val result = filteredExcluded.reduce { accumulator, value ->
            accumulator.zip(value) { a, b -> (a.toInt() xor b.toInt()).toByte() }.toByteArray()
        }
        // Kotlin's String(ByteArray) decodes as UTF-8, so the XOR result must be valid UTF-8 or
        // malformed bytes become replacement characters.
        return String(result)
    }
}
