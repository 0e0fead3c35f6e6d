/*
 * Records an installed archive: the download's SHA-256, an install timestamp and a map of per-file
 * hashes, all compared and hashed by value.
 */
package io.belledex.travelboast.assets

class ArchiveState(
    val downloadSha256: String,
    val installedAt: Long,
    val fileShas: Map<String, String>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArchiveState) return false

        if (downloadSha256 != other.downloadSha256) return false
        if (installedAt != other.installedAt) return false
        if (fileShas != other.fileShas) return false

        return true
    }

    override fun hashCode(): Int {
        var result = downloadSha256.hashCode()
        // Each field folds in as result = 31 * result + hash, so reordering these steps changes
        // the hash but not equality.
        result = 31 * result + installedAt.hashCode()
        result = 31 * result + fileShas.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArchiveState(downloadSha256=$downloadSha256, installedAt=$installedAt, fileShas=$fileShas)"
    }
}
