package app.assets

import app.assetloader.AssetsPaths
import app.tasks.ArchiveStore
import io.belledex.travelboast.assets.ArchiveStates
import io.belledex.travelboast.assets.Manifest
import java.io.File

/** Deletes cached files that no longer belong to any archive. */
class AssetCleaner(val paths: AssetsPaths) {

    fun prune(manifest: Manifest, store: ArchiveStore) {
        val cacheDir = paths.baseDir
        // Without a cache directory nothing is deleted and the states file is left as it is.
        if (!cacheDir.isDirectory) return

        // An archive missing from the manifest loses every file it cached. An archive whose
        // version still matches keeps its state. For any other archive, cached files whose
        // name or hash is no longer in the manifest are deleted, and its state is dropped.
        val states = store.read(paths.statesFile)
        val retained = buildMap {
            for ((name, state) in states.archives) {
                val current = manifest.archives[name]
                if (current == null) {
                    state.fileShas.keys.forEach { File(cacheDir, it).delete() }
                } else if (current.download.sha256 == state.downloadSha256) {
                    put(name, state)
                } else {
                    val currentHashes = current.assets.associate { it.fileName to it.sha256 }
                    state.fileShas.forEach { (file, sha) ->
                        if (currentHashes[file] != sha) File(cacheDir, file).delete()
                    }
                }
            }
        }
        // Retained keys come only from the old states, so the sizes differ exactly when some
        // archive was dropped; otherwise the file is not rewritten.
        if (retained.size != states.archives.size) {
            store.write(paths.statesFile, ArchiveStates(retained))
        }

        val root = cacheDir.canonicalFile
        // The trailing separator keeps a sibling whose name merely starts with the staging name
        // from being skipped.
        val stagingPrefix = paths.stagingDir.canonicalFile.path + File.separator
        // Both sides are canonical, so paths differing only by "..", "." or links still match.
        val live = manifest.archives.values.flatMap { archive -> archive.assets.map { File(root, it.fileName).canonicalFile } }.toHashSet()

        root.walkTopDown().forEach { file ->
            if (!file.isFile) return@forEach
            val canonical = file.canonicalFile
            if (canonical.path.startsWith(stagingPrefix)) return@forEach
            // Bookkeeping entries directly in the cache root are kept.
            if (canonical.parentFile == root && (file.name == ".manifest.json" || file.name == ".states.json" || file.name == ".staging")) return@forEach
            // Any other file not listed by some manifest archive is deleted.
            if (canonical !in live) file.delete()
        }
    }

}
