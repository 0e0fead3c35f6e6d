/*
 * Names one asset file and its SHA-256, compared by both fields; Gson reads the name from the JSON
 * key file_name.
 */
package io.belledex.travelboast.assets

import com.google.gson.annotations.SerializedName

class AssetEntry {
    @SerializedName("file_name")
    lateinit var fileName: String
    lateinit var sha256: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssetEntry) return false
        if (fileName != other.fileName) return false
        if (sha256 != other.sha256) return false
        return true
    }

    override fun hashCode(): Int {
        // Reading an unset lateinit property throws, so hashing or comparing a partly filled entry
        // fails.
        var result = fileName.hashCode()
        result = 31 * result + sha256.hashCode()
        return result
    }

    override fun toString(): String {
        return "AssetEntry(fileName=$fileName, sha256=$sha256)"
    }
}
