package app.archive

import app.assets.ChecksumMismatchException
import app.assets.StreamHasher
import io.belledex.travelboast.assets.AssetEntry
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * Unpacks a downloaded pack zip into its staging directory, checking each listed file's sha256
 * (the extract of AssetUtils.extractVerifiedZip, a class that R8 merged with other jobs).
 */
class StorageKeys {

    fun extract(zip: File, stagingDir: File, expectedAssets: List<AssetEntry>) {
        // Files left by an earlier run never count as part of this extraction.
        if (stagingDir.exists()) stagingDir.deleteRecursively()
        if (!stagingDir.mkdirs() && !stagingDir.isDirectory) throw IOException("failed to create staging dir $stagingDir")
        // Insertion order keeps the missing-entries message in the order of expectedAssets.
        val remaining = LinkedHashMap<String, String>()
        for (entry in expectedAssets) remaining[entry.fileName] = entry.sha256
        val canon = stagingDir.canonicalFile
        var success = false
        try {
            ZipInputStream(FileInputStream(zip).buffered()).use { zis ->
                var zipEntry = zis.nextEntry
                while (zipEntry != null) {
                    if (!zipEntry.isDirectory) {
                        val out = resolveEntryFile(canon, zipEntry.name)
                        out.parentFile?.mkdirs()
                        // An entry that the manifest does not list is extracted unchecked.
                        val expectHex = remaining.remove(zipEntry.name)
                        val md = MessageDigest.getInstance("SHA-256")
                        out.outputStream().use { fos ->
                            val buf = ByteArray(16 * 1024)
                            while (true) {
                                val n = zis.read(buf)
                                if (n < 0) break
                                fos.write(buf, 0, n)
                                md.update(buf, 0, n)
                            }
                        }
                        val actualHex = with(StreamHasher) { md.digest().toHex() }
                        if (expectHex != null && !actualHex.equals(expectHex, ignoreCase = true)) {
                            throw ChecksumMismatchException("sha256 mismatch for ${zipEntry.name} in $zip: expected $expectHex, got $actualHex")
                        }
                    }
                    zis.closeEntry()
                    zipEntry = zis.nextEntry
                }
            }
            // Every expected name must have appeared in the archive.
            if (remaining.isNotEmpty()) throw IOException("archive $zip missing expected entries: ${remaining.keys.joinToString()}")
            success = true
        } finally {
            // On any failure no partial result is left.
            if (!success) stagingDir.deleteRecursively()
        }
    }

    /** The file of a zip entry under the (canonical) staging dir; an entry such as "../x" that escapes it is refused. */
    private fun resolveEntryFile(stagingDir: File, entryName: String): File {
        val candidate = File(stagingDir, entryName).canonicalFile
        if (candidate.path == stagingDir.path || candidate.path.startsWith(stagingDir.path + File.separator)) return candidate
        throw IOException("zip entry escapes staging dir: $entryName")
    }
}
