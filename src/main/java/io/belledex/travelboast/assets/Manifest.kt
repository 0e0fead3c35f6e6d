/*
 * Describes a package with a name, a version and archive entries keyed by string; equality
 * cascades through ArchiveEntry into Download and each AssetEntry.
 */
package io.belledex.travelboast.assets

class Manifest {
    lateinit var name: String
    lateinit var version: String
    lateinit var archives: Map<String, ArchiveEntry>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Manifest) return false
        if (name != other.name) return false
        if (version != other.version) return false
        // Map equality ignores key order but compares each ArchiveEntry with its own equals.
        if (archives != other.archives) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + archives.hashCode()
        return result
    }

    override fun toString(): String {
        return "Manifest(name=$name, version=$version, archives=$archives)"
    }
}
