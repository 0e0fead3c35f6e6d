package app.assets

import io.belledex.travelboast.assets.ArchiveEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Starts a loader for every archive and waits for all of them. */
class LoadAllCoroutine(private val entries: LinkedHashMap<String, ArchiveEntry>, private val loader: ArchiveLoadAction) {
    suspend operator fun invoke(scope: CoroutineScope): List<Unit> {
        // Every loader starts at once in the given scope; awaitAll throws as soon as any of them
        // fails.
        val jobs = entries.map { (name, entry) -> scope.async { loader(name, entry) } }
        return jobs.awaitAll()
    }
}
