/*
 * Holds one archive's download record and the list of asset files it contains, with value equality
 * over both.
 */
package io.belledex.travelboast.assets

class ArchiveEntry {
    lateinit var download: Download
    lateinit var assets: List<AssetEntry>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArchiveEntry) return false
        if (download != other.download) return false
        // List equality is ordered, so the same assets in another order make two entries unequal.
        if (assets != other.assets) return false
        return true
    }

    override fun hashCode(): Int {
        var result = download.hashCode()
        result = 31 * result + assets.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArchiveEntry(download=$download, assets=$assets)"
    }
}
