/*
 * Names a downloadable file and its SHA-256 hash, with equality and hashing over both strings.
 */
package io.belledex.travelboast.assets

class Download {
    lateinit var file: String
    lateinit var sha256: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Download) return false
        // Throws if either side's file or sha256 has not been set yet.
        if (file != other.file) return false
        if (sha256 != other.sha256) return false
        return true
    }

    override fun hashCode(): Int {
        var result = file.hashCode()
        result = 31 * result + sha256.hashCode()
        return result
    }

    override fun toString(): String {
        return "Download(file=$file, sha256=$sha256)"
    }
}
